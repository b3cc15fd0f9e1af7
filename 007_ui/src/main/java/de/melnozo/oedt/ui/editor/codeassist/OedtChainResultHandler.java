/*
 * Maps an element found at one step of a code-assist path chain to the element that the step
 * evaluates to, so that the next step can be resolved against it. getResult switches on the
 * element's type and hands it to a private overload, which returns the element's declared
 * datatype, its owning file, or a handle keyword object from the keyword model. The scanner
 * context, separator and array flag are fixed when the handler is built and are only read
 * afterwards, so one instance answers for one chain position. An element kind that the switch does
 * not list, and several context-dependent overloads, yield null.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyConstructor;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyEnumerator;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMethod;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyParameter;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyProperty;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordArgument;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordAttribute;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordMethod;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibConstructor;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibEnumerator;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMethod;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibParameter;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibProperty;
import de.melnozo.oedt.core.project.model.member.IOedtSourceBuffer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceConstructor;
import de.melnozo.oedt.core.project.model.member.IOedtSourceDataset;
import de.melnozo.oedt.core.project.model.member.IOedtSourceEnumerator;
import de.melnozo.oedt.core.project.model.member.IOedtSourceFunction;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMethod;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProperty;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTable;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableField;
import de.melnozo.oedt.core.project.model.member.IOedtSourceVariable;
import de.melnozo.oedt.core.project.model.member.IOedtSourceWidget;

/**
 * Holds no mutable state after construction, so the same instance can resolve any number of
 * elements for the same context, separator and array flag.
 */
public class OedtChainResultHandler {
	/**
	 * Keywordmanager, resp. Verweis auf den Keywordbestand, wird für Keywordsbasierte Rückgabetypen benötigt
	 */
	private final IOedtKeywordModel fKeywordManager;
	
	/**
	 * Der Scanner-Kontext für den aktuellen Pfad. Hat Relevanz bei Rückgabetypen, welche mehrere Typen haben, z.B. Varibale (handle)
	 * Beispiel: Pfad [Buffer-Pointer]=fieldname
	 *                 ============ <-- Scanner-Kontext (Pointer)
	 */
	private final int fContextType;
	
	/**
	 * Der Separator vor dem letzten Element der Pfadkette. Hat Relevanz bei Rückgabetypen, welche Tabellen referenzieren (NEW Buffer xy for Table o)
	 */
	private final int fSeparator;
	
	/**
	 * Ein {@code Boolean}-Flag, ob auf das letzte Element der Pfadkette ein Array-Index-Klammernpaar folgt.
	 */
	private final boolean fIsArray;
	
	/**
	 * The context type and separator are raw scanner token values: the overloads compare them
	 * against fixed numbers such as 182 or 17, so callers must pass the values those comparisons
	 * expect.
	 */
	public OedtChainResultHandler( IOedtKeywordModel keywordManager, int type, int sep, boolean isArray ) {
		fKeywordManager = keywordManager;
		fContextType = type;
		fSeparator = sep;
		fIsArray = isArray;
	}

	/**
	 * The single public entry point: it casts the element to the interface that matches its type
	 * tag and calls the overload for that interface, so adding an element kind needs both a case
	 * here and a new overload.
	 */
	public final IOedtElement getResult( IOedtElement element ) {
		switch ( element.getType() ) {
			// File elements are already the type that later path steps are resolved against, so
			// they come back unchanged.
			case SOURCE_FILE:
			case PROCLIB_FILE:
			case ASSEMBLY_FILE:
				return element;
			// A database table yields a value only in the buffer context; otherwise the table
			// overload returns null.
			case DATABASE_TABLE:
				return getResult( (IOedtDatabaseTable) element );
			case SOURCE_PARAMETER:
				return getResult( (IOedtSourceParameter) element );
			case SOURCE_DATASET:
				return getResult( (IOedtSourceDataset) element );
			case SOURCE_TEMPTABLE:
				return getResult( (IOedtSourceTempTable) element );
			case SOURCE_TEMPTABLE_FIELD:
				return getResult( (IOedtSourceTempTableField) element );
			case SOURCE_BUFFER:
				return getResult( (IOedtSourceBuffer) element );
			case SOURCE_VARIABLE:
				return getResult( (IOedtSourceVariable) element );
			case SOURCE_WIDGET:
				return getResult( (IOedtSourceWidget) element );
			case SOURCE_FUNCTION:
				return getResult( (IOedtSourceFunction) element );
			case SOURCE_ENUMERATOR:
				return getResult( (IOedtSourceEnumerator) element );
			case SOURCE_PROPERTY:
				return getResult( (IOedtSourceProperty) element );
			// Events from source, proclib and assembly files all resolve to the same event handle
			// keyword object, whatever their declaration says.
			case SOURCE_EVENT:
			case PROCLIB_EVENT:
			case ASSEMBLY_EVENT:
				return fKeywordManager.getKeywordObject( EOedtElement.HANDLES_EVENT );
			case SOURCE_CONSTRUCTOR:
				return getResult( (IOedtSourceConstructor) element );
			case SOURCE_METHOD:
				return getResult( (IOedtSourceMethod) element );
			case PROCLIB_PARAMETER:
				return getResult( (IOedtProclibParameter) element );
			case PROCLIB_ENUMERATOR:
				return getResult( (IOedtProclibEnumerator) element );
			case PROCLIB_PROPERTY:
				return getResult( (IOedtProclibProperty) element );
			case PROCLIB_CONSTRUCTOR:
				return getResult( (IOedtProclibConstructor) element );
			case PROCLIB_METHOD:
				return getResult( (IOedtProclibMethod) element );
			case ASSEMBLY_PARAMETER:
				return getResult( (IOedtAssemblyParameter) element );
			case ASSEMBLY_ENUMERATOR:
				return getResult( (IOedtAssemblyEnumerator) element );
			case ASSEMBLY_PROPERTY:
				return getResult( (IOedtAssemblyProperty) element );
			case ASSEMBLY_CONSTRUCTOR:
				return getResult( (IOedtAssemblyConstructor) element );
			case ASSEMBLY_METHOD:
				return getResult( (IOedtAssemblyMethod) element );
			case KEYWORD_ARGUMENT:
				return getResult( (IOedtKeywordArgument) element );
			case KEYWORD_ATTRIBUTE:
			// Statements share the attribute overload, so the cast to IOedtKeywordAttribute
			// assumes statement elements also implement that interface.
			case KEYWORD_STATEMENT:
				return getResult( (IOedtKeywordAttribute) element );
			case  KEYWORD_METHOD:
			case KEYWORD_FUNCTION:
				return getResult( (IOedtKeywordMethod) element );
			// Any type not listed, including keyword objects themselves, yields null, meaning the
			// chain cannot be continued from this element.
			default:
				return null;
		}
	}
	
	//################################	
	//##
	//## 	Source
	//##
	//################################	

	private IOedtElement getResult( IOedtSourceConstructor element ) {
		// A constructor call evaluates to an instance of its class, so the result is the file that
		// declares the constructor.
		return element.getFile();
	}
	
	private IOedtElement getResult( IOedtSourceEnumerator element ) {
		// An enumerator resolves to its declared datatype, with no array or handle handling.
		return element.getDatatype();
	}

	/**
	 * A source property resolves like the other typed members, but a HANDLE property consults only
	 * its annotations and ignores the context type and separator.
	 */
	private IOedtElement getResult( IOedtSourceProperty element ) {
		IOedtElement result = element.getDatatype();
		// A class-typed member with an extent of -1 is replaced by the assembly project's system
		// array element, reached through the file's project. The same test recurs in the typed
		// overloads, and the element for the class itself is not returned.
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE && element.getExtent() == -1 ) {
			IOedtAssemblyProject assemblyProject = element.getFile().getProject().getAssemblyProject();
			result = assemblyProject.getElementProvider().getSystemArray();
		} else if ( result == EOedtDatatype.HANDLE ) {
			// The first annotation that matches one of the three markers decides the handle kind;
			// for example, annotations "@Buffer." then "@Dataset." give the buffer handle. With no
			// match, the result stays the HANDLE datatype.
			for ( String annotation : element.getAnnotations() ) {
				if ( annotation.equals( "@Dataset." ) ) {
					result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_DATASET );
					break;
				} else if ( annotation.equals( "@Temptable." ) ) {
					result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_TEMP_TABLE );
					break;
				} else if ( annotation.equals( "@Buffer." ) ) {
					result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_BUFFER );
					break;
				}
			}
		}
		return result;
	}
	
	private IOedtElement getResult( IOedtSourceMethod element ) {
		IOedtElement result = element.getDatatype();
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE && element.getExtent() == -1 ) {
			IOedtAssemblyProject assemblyProject = element.getFile().getProject().getAssemblyProject();
			result = assemblyProject.getElementProvider().getSystemArray();
		} else if ( result.getType() == EOedtElement.SOURCE_WIDGET ) {
			// A widget-typed method returns the widget behind the source widget declaration,
			// through the widget overload, instead of the declaration itself.
			result = getResult( (IOedtSourceWidget) result );
		}
		return result;
	}
	
	/**
	 * A parameter resolves in up to three stages. An array test comes first; then, for the HANDLE
	 * datatype, the separator is checked, then the context type, and last the annotations.
	 */
	private IOedtElement getResult( IOedtSourceParameter element ) {
		IOedtElement result = element.getDatatype();
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE && element.getExtent() == -1 ) {
			IOedtAssemblyProject assemblyProject = element.getFile().getProject().getAssemblyProject();
			result = assemblyProject.getElementProvider().getSystemArray();
		} else if ( result == EOedtDatatype.HANDLE ) {
			// With separator 17 the parameter's table is returned in place of any handle keyword
			// object, so that table can be resolved at the next step.
			if ( fSeparator == 17 ) {
				result = element.getTable();
			} else {
				// The context type takes priority over annotations. For example, a HANDLE
				// parameter scanned in context 435 gives the temp-table handle, even if it carries
				// "@Dataset.".
				switch ( fContextType ) {
					case 434:
					case 435:		//Temp-Table
						result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_TEMP_TABLE );
						break;
					case 214:
					case 215:		//Dataset
						result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_DATASET );
						break;
					case 182:
						result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_BUFFER );
						break;
					// Annotations are read only when the context type is none of the listed
					// values. The break leaves the loop, so the first matching annotation wins.
					default:
						for ( String annotation : element.getAnnotations() ) {
							if ( annotation.equals( "@Dataset." ) ) {
								result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_DATASET );
								break;
							} else if ( annotation.equals( "@Temptable." ) ) {
								result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_TEMP_TABLE );
								break;
							} else if ( annotation.equals( "@Buffer." ) ) {
								result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_BUFFER );
								break;
							}
						}
				}
			}
		}
		return result;
	}
	
	/**
	 * A variable combines both paths: widget-typed variables resolve to their widget, and HANDLE
	 * variables follow the same separator, context and annotation order as parameters.
	 */
	private IOedtElement getResult( IOedtSourceVariable element ) {
		IOedtElement result = element.getDatatype();
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE && element.getExtent() == -1 ) {
			IOedtAssemblyProject assemblyProject = element.getFile().getProject().getAssemblyProject();
			result = assemblyProject.getElementProvider().getSystemArray();
		} else if ( result.getType() == EOedtElement.SOURCE_WIDGET ) {
			result = getResult( (IOedtSourceWidget) result );
		} else if ( result == EOedtDatatype.HANDLE ) {
			// As for parameters, separator 17 makes the variable's table the result. For example,
			// a HANDLE variable with separator 17 returns getTable() even when the context type is
			// 182.
			if ( fSeparator == 17 ) {
				result = element.getTable();
			} else {
				switch ( fContextType ) {
					case 434:
					case 435:		//Temp-Table
						result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_TEMP_TABLE );
						break;
					case 214:
					case 215:		//Dataset
						result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_DATASET );
						break;
					case 182:
						result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_BUFFER );
						break;
					default:
						for ( String annotation : element.getAnnotations() ) {
							if ( annotation.equals( "@Dataset." ) ) {
								result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_DATASET );
								break;
							} else if ( annotation.equals( "@Temptable." ) ) {
								result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_TEMP_TABLE );
								break;
							} else if ( annotation.equals( "@Buffer." ) ) {
								result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_BUFFER );
								break;
							}
						}
				}
			}
		}
		return result;
	}
	
	/**
	 * A buffer declaration resolves only to the buffer handle and only in context 182; any other
	 * context gives null and ends the chain.
	 */
	private IOedtElement getResult( IOedtSourceBuffer element ) {
		if ( fContextType == 182 ) {	//{keyword ALL BUFFER}
			return fKeywordManager.getKeywordObject( EOedtElement.HANDLES_BUFFER );
		}
		return null;
	}

	/**
	 * A dataset declaration yields the dataset handle only in contexts 214 and 215, the same pair
	 * the handle switches treat as dataset contexts.
	 */
	private IOedtElement getResult( IOedtSourceDataset element ) {		//{keyword ALL DATASET, ALL DATA-RELATION}
		if ( fContextType == 214 || fContextType == 215 ) {
			return fKeywordManager.getKeywordObject( EOedtElement.HANDLES_DATASET );
		}
		return null;
	}

	/**
	 * A temp-table declaration gives the temp-table handle in contexts 434 and 435 and the buffer
	 * handle in context 182; any other context returns null.
	 */
	private IOedtElement getResult( IOedtSourceTempTable element ) {
		if ( fContextType == 435 || fContextType == 434 ) {	//{ALL BUFFER, ALL TEMP-TABLE, ALL BUFFER-FIELD}
			return fKeywordManager.getKeywordObject( EOedtElement.HANDLES_TEMP_TABLE );
		} else if ( fContextType == 182 ) {
			return fKeywordManager.getKeywordObject( EOedtElement.HANDLES_BUFFER );
		}
		return null;
	}

	/**
	 * A HANDLE temp-table field maps by context type alone. It has no separator or annotation
	 * check, and with an unlisted context the HANDLE datatype is returned unchanged.
	 */
	private IOedtElement getResult( IOedtSourceTempTableField element ) {
		IOedtElement result = element.getDatatype();
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE && element.getExtent() == -1 ) {
			IOedtAssemblyProject assemblyProject = element.getFile().getProject().getAssemblyProject();
			result = assemblyProject.getElementProvider().getSystemArray();
		} else if ( result == EOedtDatatype.HANDLE ) {
			switch ( fContextType ) {
				case 434:
				case 435:		//[Temp-Table]
					result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_TEMP_TABLE );
					break;
				case 214:
				case 215:		//[Dataset]
					result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_DATASET );
					break;
				case 182:
					result = fKeywordManager.getKeywordObject( EOedtElement.HANDLES_BUFFER );
					break;
			}
		}
		return result;
	}
	
	/**
	 * The widget behind the declaration becomes the result. The method, variable and function
	 * overloads also use this to replace a widget datatype.
	 */
	private IOedtElement getResult( IOedtSourceWidget element ) {
		return element.getWidget();
	}
	
	/**
	 * A function's return type is handled like a method's: an array check first, then widget
	 * replacement. A HANDLE return type is passed through unchanged.
	 */
	private IOedtElement getResult( IOedtSourceFunction element ) {
		IOedtElement result = element.getDatatype();
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE && element.getExtent() == -1 ) {
			IOedtAssemblyProject assemblyProject = element.getFile().getProject().getAssemblyProject();
			result = assemblyProject.getElementProvider().getSystemArray();
		} else if ( result.getType() == EOedtElement.SOURCE_WIDGET ) {
			result = getResult( (IOedtSourceWidget) result );
		}
		return result;
	}
	
	//################################	
	//##
	//## 	Assembly
	//##
	//################################	
	
	private IOedtElement getResult( IOedtAssemblyConstructor element ) {
		// As with source constructors, the constructed class is the file that declares it.
		return element.getFile();
	}
	
	private IOedtElement getResult( IOedtAssemblyEnumerator element ) {
		return element.getDatatype();
	}

	/**
	 * For assembly members, getFile().getProject() already yields the assembly project. Source and
	 * proclib members must go through getAssemblyProject() to reach the same element provider.
	 */
	private IOedtElement getResult( IOedtAssemblyMethod element ) {
		IOedtElement result = element.getDatatype();
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE && element.getExtent() == -1 ) {
			IOedtAssemblyProject assemblyProject = element.getFile().getProject();
			result = assemblyProject.getElementProvider().getSystemArray();
		}
		return result;
	}

	/**
	 * Besides the array case, an assembly property followed by an index pair resolves to the
	 * element type of the collection it returns.
	 */
	private IOedtElement getResult( IOedtAssemblyProperty element ) {
		IOedtElement result = element.getDatatype();
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE ) {
			if ( element.getExtent() == -1 ) {
				IOedtAssemblyProject assemblyProject = element.getFile().getProject();
				result = assemblyProject.getElementProvider().getSystemArray();
			} else if ( fIsArray ) {
				// When the path indexes the property, the property set of the returned class is
				// searched for a member named Item, matched without regard to case, so "ITEM" also
				// matches. That member's datatype becomes the result; if the set is null or has no
				// Item member, the class is kept.
				IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile) result;
				IOedtAssemblyMemberSet set = assemblyFile.getMemberSet( EOedtElement.ASSEMBLY_PROPERTY_SET );
				if ( set != null ) {
					for ( IOedtAssemblyMember assemblyMember : set.getChildren() ) {
						if ( assemblyMember.getName().equalsIgnoreCase( "Item" ) ) {
							// The cast assumes that every child of the property set is a property.
							result = ((IOedtAssemblyProperty) assemblyMember).getDatatype();
							break;
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Assembly parameters only need the array check; a class-typed parameter with another extent
	 * keeps its class.
	 */
	private IOedtElement getResult( IOedtAssemblyParameter element ) {
		IOedtElement result = element.getDatatype();
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE && element.getExtent() == -1 ) {
			IOedtAssemblyProject assemblyProject = element.getFile().getProject();
			result = assemblyProject.getElementProvider().getSystemArray();
		}
		return result;
	}
	
	//################################	
	//##
	//## 	Proclib
	//##
	//################################	
	
	private IOedtElement getResult( IOedtProclibConstructor element ) {
		// The proclib constructor returns its declaring file, in line with the source and assembly
		// constructor overloads.
		return element.getFile();
	}
	
	/**
	 * Proclib enumerators, like the other enumerator kinds, resolve straight to their datatype.
	 */
	private IOedtElement getResult( IOedtProclibEnumerator element ) {
		return element.getDatatype();
	}

	/**
	 * Proclib methods, properties and parameters apply only the array check, reaching the assembly
	 * project through the file's project. They have no handle or widget handling.
	 */
	private IOedtElement getResult( IOedtProclibMethod element ) {
		IOedtElement result = element.getDatatype();
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE && element.getExtent() == -1 ) {
			IOedtAssemblyProject assemblyProject = element.getFile().getProject().getAssemblyProject();
			result = assemblyProject.getElementProvider().getSystemArray();
		}
		return result;
	}

	/**
	 * This matches the proclib method overload: only a class type with extent -1 is replaced.
	 */
	private IOedtElement getResult( IOedtProclibProperty element ) {
		IOedtElement result = element.getDatatype();
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE && element.getExtent() == -1 ) {
			IOedtAssemblyProject assemblyProject = element.getFile().getProject().getAssemblyProject();
			result = assemblyProject.getElementProvider().getSystemArray();
		}
		return result;
	}
	
	/**
	 * A proclib parameter of HANDLE type is returned as the datatype itself, since no separator or
	 * context check applies here.
	 */
	private IOedtElement getResult( IOedtProclibParameter element ) {
		IOedtElement result = element.getDatatype();
		if ( result.getType() == EOedtElement.ASSEMBLY_FILE && element.getExtent() == -1 ) {
			IOedtAssemblyProject assemblyProject = element.getFile().getProject().getAssemblyProject();
			result = assemblyProject.getElementProvider().getSystemArray();
		}
		return result;
	}
	
	//################################	
	//##
	//## 	Database
	//##
	//################################	
	
	private IOedtElement getResult( IOedtDatabaseTable element ) {
		// In the buffer context a table reference stands for a buffer on that table, so the buffer
		// handle keyword object is returned.
		if ( fContextType == 182 ) {
			return fKeywordManager.getKeywordObject( EOedtElement.HANDLES_BUFFER );
		}
		return null;
	}

	//################################	
	//##
	//## 	Keyword
	//##
	//################################	
	
	private IOedtElement getResult( IOedtKeywordMethod element ) {
		// Keyword methods and functions resolve to the datatype recorded in the keyword model.
		return element.getDatatype();
	}
	
	/**
	 * Attributes and statements both resolve to their recorded datatype, which lets a chain
	 * continue after a keyword attribute.
	 */
	private IOedtElement getResult( IOedtKeywordAttribute element ) {
		return element.getDatatype();
	}
	
	/**
	 * A keyword argument resolves to its declared datatype, with no context-dependent handling.
	 */
	private IOedtElement getResult( IOedtKeywordArgument element ) {
		return element.getDatatype();
	}
}
