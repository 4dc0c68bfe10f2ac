package ice.ri.enhancedawt.iscl;

/**
 * A component whose look comes from a named skin of a SkinManager.
 */
public interface Skinnable {
    void setSkin(String skinName);

    String getSkin();

    void setSkinManager(SkinManager skinManager);

    SkinManager getSkinManager();
}
