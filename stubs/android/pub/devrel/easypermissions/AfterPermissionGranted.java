// Stands in for EasyPermissions 1.x's AfterPermissionGranted (pub.devrel:easypermissions), not
// served in a support-library form: marks the no-argument method EasyPermissions runs once every
// permission of that request code is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
