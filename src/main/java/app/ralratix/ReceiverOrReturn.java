/*
 * Declares a runtime-retained polymorphic qualifier that can be placed on type uses and type
 * parameters, but only in receiver and return positions.
 */
package app.ralratix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PolymorphicQualifier;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.TypeUseLocation;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@TargetLocations({ TypeUseLocation.RECEIVER, TypeUseLocation.RETURN })
@PolymorphicQualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ReceiverOrReturn { }
