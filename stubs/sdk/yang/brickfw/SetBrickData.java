// Stand-in for the brickfw list framework (yang.brickfw): marks the method of a brick view that takes the brick's data; the app's holders call it.
package yang.brickfw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface SetBrickData {
    String value();
}
