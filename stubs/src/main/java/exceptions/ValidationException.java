// Stand-in for the question editor's validation exception (the editor is not part of this project).
package exceptions;

/**
 * Thrown by a plug-in panel when the question is not complete; the message is shown to the user.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
