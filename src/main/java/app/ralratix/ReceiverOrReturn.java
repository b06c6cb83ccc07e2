/*
 * Declares a runtime-retained marker qualifier that can be placed on type uses and type
 * parameters, but only in receiver and return positions.
 */
package app.ralratix;

import qualifiers.MarkerQualifier;
import qualifiers.UseLocations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@UseLocations({ TypeUseLocation.RECEIVER, TypeUseLocation.RETURN })
@MarkerQualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ReceiverOrReturn { }
