package bridetia.statusbook.ui.dobsliding.exceptions;

/**
 * Thrown when a sliding menu is created for an activity without an action bar to slide from.
 */
public class NoActionBarException extends Exception {

    public NoActionBarException() {
        super("The activity has no support action bar");
    }
}
