// Stand-in for the brickfw list framework (yang.brickfw): marks the method of an event target that handles a click on a brick type; the app's event binders call it, and only a target that has one for a brick type gets that brick's clicks.
package yang.brickfw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnBrickItemClick {
    String value();
}
