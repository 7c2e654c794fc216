// Replacement for the runtime-permission library's result entity, written from this project's
// call sites: the answer for one permission.
package support.permission.request;

public class PermissionResult {
    public final String permission;
    public final boolean granted;
    /** true when denied and the system would show the rationale (not "don't ask again"). */
    public final boolean shouldShowRationale;

    public PermissionResult(String permission, boolean granted, boolean shouldShowRationale) {
        this.permission = permission;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    @Override
    public String toString() {
        return "PermissionResult{" + permission + ", granted=" + granted
                + ", shouldShowRationale=" + shouldShowRationale + "}";
    }
}
