/*
 * Holds a keyboard type, a data type, a field kind and a price provider together with two boolean
 * flags. All of these are set only through the constructors. The four-argument constructor leaves
 * autoFocus and autoLoad at true. The six-argument constructor chains to it and then overwrites
 * both flags.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import app.input.DataType;
import app.input.FieldKind;

public class ScreenConfig {
    /**
     * These true defaults apply whenever the four-argument constructor is used.
     */
    private boolean autoFocus = true;
    private boolean autoLoad = true;

    private KeyboardType screen;
    private DataType layout;
    private FieldKind options;
    private PriceProvider toolbar;

    public KeyboardType getScreen() {
        return screen;
    }

    public FieldKind getLayout() {
        return options;
    }

    public PriceProvider getToolbar() {
        return toolbar;
    }

    public boolean getAutoLoad() {
        return autoLoad;
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }

    public ScreenConfig(KeyboardType screen, DataType layout, FieldKind options, PriceProvider toolbar) {
        this.screen = screen;
        this.layout = layout;
        this.options = options;
        this.toolbar = toolbar;
    }

    public ScreenConfig(KeyboardType screen, DataType layout, FieldKind options, PriceProvider toolbar, boolean autoFocus, boolean autoLoad) {
        this(screen, layout, options, toolbar);
        this.autoFocus = autoFocus;
        this.autoLoad = autoLoad;
    }
}
