// Stand-in for the ICE browser engine's ice.pilots.html4.AccessibleContextProxy
// (../shared/hosts.md 7): an accessible context that answers what its subclass does not from the
// context it stands in front of.
package ice.pilots.html4;

import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;

public abstract class AccessibleContextProxy extends AccessibleContext {
    protected abstract AccessibleContext getAccessibleContext();

    public AccessibleRole getAccessibleRole() { return getAccessibleContext().getAccessibleRole(); }
    public AccessibleStateSet getAccessibleStateSet() { return getAccessibleContext().getAccessibleStateSet(); }
    public Accessible getAccessibleParent() { return getAccessibleContext().getAccessibleParent(); }
    public int getAccessibleIndexInParent() { return getAccessibleContext().getAccessibleIndexInParent(); }
    public int getAccessibleChildrenCount() { return getAccessibleContext().getAccessibleChildrenCount(); }
    public Accessible getAccessibleChild(int i) { return getAccessibleContext().getAccessibleChild(i); }
    public AccessibleComponent getAccessibleComponent() { return getAccessibleContext().getAccessibleComponent(); }
    public Locale getLocale() { return getAccessibleContext().getLocale(); }
}
