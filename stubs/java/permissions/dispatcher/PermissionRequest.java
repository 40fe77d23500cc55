// Stand-in for PermissionsDispatcher 2.x (com.github.hotchemi:permissionsdispatcher, not served): a pending
// permission request that a rationale lets go on.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();
}
