package ice.ri.enhancedawt.iscl;

import java.awt.Component;

/**
 * The base of the lightweight skinnable widgets.
 */
public abstract class LightweightBase extends Component {
    /**
     * Component.getPeer() is gone since Java 9; its callers here only ask whether the component
     * is up on the screen yet, which isDisplayable() tells.
     *
     * @return non-null when the component is displayable
     */
    public Object getPeer() {
        return isDisplayable() ? this : null;
    }
}
