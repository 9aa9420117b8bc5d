package GLRenderer;

/**
 * Reports Enter on the text field with this id back to the renderer.
 */
class GLRenderer$12
implements Runnable {
    final GLRenderer renderer;
    private final int textFieldId;

    GLRenderer$12(GLRenderer renderer, int textFieldId) {
        this.renderer = renderer;
        this.textFieldId = textFieldId;
    }

    @Override
    public void run() {
        this.renderer.onNdkTextFieldEnter(this.textFieldId);
    }
}
