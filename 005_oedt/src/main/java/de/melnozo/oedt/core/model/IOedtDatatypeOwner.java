package de.melnozo.oedt.core.model;

/**
 * Interface for MemberDeclaration objects that describe a datatype
 * (mostly parameters, variables, ...)
 *
 */
public interface IOedtDatatypeOwner {

	IOedtElement getDatatype();
	int getExtent();
	
	/**
	 * Checks if this MemberDeclaration type (primitive or Defined) is compatible with
	 * another MemberDeclaration.
	 *  
	 * @param other another MemberDeclaration
	 * @return true, if this MemberDeclaration and the other are compatible.
	 */
	public default boolean isCompatible(final IOedtDatatypeOwner other) {
		// Extents must match exactly before types are considered.
		if (this.getExtent() != other.getExtent())
			return false;
		
		final IOedtElement thisType = this.getDatatype();
		final IOedtElement otherType = other.getDatatype();
		// A missing datatype on either side is never compatible, even if both are missing.
		if (thisType == null ||
			otherType == null)
			return false;
		
		// Primitives match by default value, so CHARACTER fits LONGCHAR and INTEGER fits DECIMAL.
		if (thisType.getType() == EOedtElement.PRIMITIVE_DATATYPE &&
			otherType.getType() == EOedtElement.PRIMITIVE_DATATYPE)
			return ((EOedtDatatype)thisType).getDefaultValue().equals(((EOedtDatatype)otherType).getDefaultValue());
		
		// Non-primitive types need equal objects.
		return thisType.equals(otherType);
	}
}
