/*
 * Holds a connections question as seven strings: its name, question text, code, check_service, and
 * control_wsdl, control_method and control_param_name. All fields are final and set once by the
 * constructor; each getter returns its value unchanged. Nothing here checks for null or empty
 * strings.
 */
package obdavio.partcode.data;

/**
 * PartCodeDefinitionConnection is a connections question: a code and the service that checks it.
 */
public class PartCodeDefinitionConnection {

    private final String name;
    private final String questiontext;
    private final String code;
    private final String check_service;
    private final String control_wsdl;
    private final String control_method;
    private final String control_param_name;

    /**
     * Every parameter is a String, so passing two values in the wrong order still compiles; the
     * order must match the fields.
     */
    public PartCodeDefinitionConnection(String name, String questiontext, String code, String check_service,
            String control_wsdl, String control_method, String control_param_name) {
        this.name = name;
        this.questiontext = questiontext;
        this.code = code;
        this.check_service = check_service;
        this.control_wsdl = control_wsdl;
        this.control_method = control_method;
        this.control_param_name = control_param_name;
    }

    public String getName() {
        return name;
    }

    public String getQuestiontext() {
        return questiontext;
    }

    public String getCode() {
        return code;
    }

    public String getCheck_service() {
        return check_service;
    }

    public String getControl_wsdl() {
        return control_wsdl;
    }

    public String getControl_method() {
        return control_method;
    }

    public String getControl_param_name() {
        return control_param_name;
    }
}
