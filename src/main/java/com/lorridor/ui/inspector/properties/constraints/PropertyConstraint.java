package com.lorridor.ui.inspector.properties.constraints;

/**
 * A constraint on the values a property accepts, which its editor applies (see
 * {@link PropertyConstraintFile}).
 */
public abstract class PropertyConstraint {
}
