// Stand-in for the brickfw list framework (yang.brickfw): marks the method of an event target that handles a click on a brick type; the app's event binders call it.
package yang.brickfw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnBrickItemClick {
    String value();
}
