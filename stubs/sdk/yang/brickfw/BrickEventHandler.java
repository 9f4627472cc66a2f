// Stand-in for the brickfw list framework (yang.brickfw): marks the field of a brick view that receives its IBrickEventHandler; the app's event binders assign it.
package yang.brickfw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface BrickEventHandler {
    String value();
}
