// Stand-in for the host platform's JSONFields: names the properties of a class that the host serialises to JSON.
package bof.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSONFields {
	String[] fields();
}
