package app.util2;

/**
 * The dialog, colour and navigation helpers under the name that some screens call them by: every
 * static method of UiHelper is reached as DialogUtils.method(...).
 */
public abstract class DialogUtils extends UiHelper {
}
