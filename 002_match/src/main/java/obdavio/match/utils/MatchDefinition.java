package obdavio.match.utils;

import java.util.List;

/**
 * utility class for a match question
 */
public class MatchDefinition {
    
    private String name;
    private String questiontext;
    private List answers;

    /**
     * Constructor
     * @param name that univocally identify the MatchDefinition
     * @param questiontext text of the question
     * @param answers list of pairs 
     */
    public MatchDefinition(String name, String questiontext, List answers) {
        this.name = name;
        this.questiontext = questiontext;
        this.answers = answers;
    }

    /**
     * return the questiontext
     * @return text of the question
     */
    public String getQuestiontext() {
        return questiontext;
    }

    /**
     * return the list of pairs
     * @return list of pairs
     */
    public List getAnswers() {
        return answers;
    }

    /**
     * return the name of the MatchDefinition
     * @return name 
     */
    public String getName() {
        return name;
    }
    
    
    
}
