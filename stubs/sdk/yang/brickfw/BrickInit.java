// Stand-in for the brickfw list framework (yang.brickfw): marks the class whose package holds the app's BrickInitializer (see BrickFactory.init).
package yang.brickfw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BrickInit {
}
