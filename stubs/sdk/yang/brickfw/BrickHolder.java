// Stand-in for the brickfw list framework (yang.brickfw): marks the holder class of a brick type; no annotation processor runs here, the registration it fed is in the app's BrickInitializer.
package yang.brickfw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BrickHolder {
    String value();
}
