/*
 * Names every kind of element in the tool's model as one flat set of constants, grouped by prefix:
 * source, proclib, assembly and database hierarchies, the grouping "*_SET" kinds, single members,
 * widgets, handles, system objects, keywords and a primitive datatype. Instance methods turn the
 * set kinds of each of the three code hierarchies into a display label and an image path under
 * images/memberset/. Any other constant gets an empty string, so the result can be used without a
 * null check. isSourceMemberSetBlock marks kinds that enclose code blocks. The static
 * getWidgetElement maps a widget type name to its WIDGET_* constant.
 */
package de.melnozo.oedt.core.model;

/**
 * The constants have no fields, so each one's meaning lives only in the switch statements below. A
 * new constant gets an empty name and image, false from isSourceMemberSetBlock, and is never
 * returned by getWidgetElement until it is added to the matching switch.
 */
public enum EOedtElement {
	SOURCE_MODEL,
	SOURCE_PROJECT,
	SOURCE_PACKAGEROOT,
	SOURCE_PACKAGE,
	SOURCE_FILE,
	PROCLIB_MODEL,
	PROCLIB_PROJECT,
	PROCLIB_LIBRARY,
	PROCLIB_PACKAGE,
	PROCLIB_FILE,
	ASSEMBLY_MODEL,
	ASSEMBLY_PROJECT,
	ASSEMBLY_LIBRARY,
	ASSEMBLY_PACKAGE,
	ASSEMBLY_FILE,
	/**
	 * No method in this enum has a case for the database kinds, so they always get empty strings
	 * and false.
	 */
	DATABASE_MODEL,
	DATABASE_PROJECT,
	DATABASE_INSTANCE,
	DATABASE_TABLE,
	DATABASE_FIELD,
	DATABASE_INDEX,
	DATABASE_INDEX_FIELD,
	/**
	 * Grouping kinds: each prefix is handled only by its own get*MemberSetName and
	 * get*MemberSetImage pair. SOURCE_MEMBER_SET, PROCLIB_MEMBER_SET and ASSEMBLY_MEMBER_SET
	 * appear in none of those switches and get empty strings.
	 */
	SOURCE_MEMBER_SET,
	SOURCE_APPBUILDER_SET,
	SOURCE_DEFINITION_SET,
	SOURCE_USING_SET,
	SOURCE_BLOCK_LABEL_SET,
	SOURCE_PREPROCESSOR_SET,
	SOURCE_INCLUDE_SET,
	SOURCE_PARAMETER_SET,
	SOURCE_DATASET_SET,
	SOURCE_TEMPTABLE_SET,
	SOURCE_BUFFER_SET,
	SOURCE_VARIABLE_SET,
	SOURCE_WIDGET_SET,
	SOURCE_TRIGGER_SET,
	SOURCE_PROCEDURE_SET,
	SOURCE_FUNCTION_SET,
	SOURCE_FUNCTION_DEFINITION_SET,
	SOURCE_ENUMERATOR_SET,
	SOURCE_PROPERTY_SET,
	SOURCE_EVENT_SET,
	SOURCE_CONSTRUCTOR_SET,
	SOURCE_METHOD_SET,
	SOURCE_RUNSTMT_SET,
	PROCLIB_MEMBER_SET,
	PROCLIB_DEFINITION_SET,
	PROCLIB_USING_SET,
	PROCLIB_PARAMETER_SET,
	PROCLIB_VARIABLE_SET,
	PROCLIB_ENUMERATOR_SET,
	PROCLIB_PROPERTY_SET,
	PROCLIB_EVENT_SET,
	PROCLIB_CONSTRUCTOR_SET,
	PROCLIB_METHOD_SET,
	ASSEMBLY_MEMBER_SET,
	ASSEMBLY_DEFINITION_SET,
	ASSEMBLY_USING_SET,
	ASSEMBLY_VARIABLE_SET,
	ASSEMBLY_ENUMERATOR_SET,
	ASSEMBLY_PROPERTY_SET,
	ASSEMBLY_EVENT_SET,
	ASSEMBLY_CONSTRUCTOR_SET,
	ASSEMBLY_METHOD_SET,
	/**
	 * Single member kinds, as opposed to the sets above. Every name and image getter returns an
	 * empty string for these.
	 */
	SOURCE_MEMBER,
	SOURCE_APPBUILDER,
	SOURCE_DEFINITION,
	SOURCE_USING,
	SOURCE_BLOCK_LABEL,
	SOURCE_PREPROCESSOR,
	SOURCE_INCLUDE,
	SOURCE_PARAMETER,
	SOURCE_DATASET,
	SOURCE_TEMPTABLE,
	SOURCE_TEMPTABLE_FIELD,
	SOURCE_TEMPTABLE_INDEX,
	SOURCE_BUFFER,
	SOURCE_VARIABLE,
	SOURCE_WIDGET,
	SOURCE_TRIGGER,
	SOURCE_PROCEDURE,
	SOURCE_FUNCTION,
	SOURCE_FUNCTION_DEFINITION,
	SOURCE_ENUMERATOR,
	SOURCE_PROPERTY,
	SOURCE_PROPERTYGET,
	SOURCE_PROPERTYSET,
	SOURCE_EVENT,
	SOURCE_CONSTRUCTOR,
	SOURCE_METHOD,
	SOURCE_DESTRUCTOR,
	SOURCE_RUNSTMT,
	PROCLIB_MEMBER,
	PROCLIB_DEFINITION,
	PROCLIB_USING,
	PROCLIB_PARAMETER,
	PROCLIB_VARIABLE,
	PROCLIB_ENUMERATOR,
	PROCLIB_PROPERTY,
	PROCLIB_PROPERTYGET,
	PROCLIB_PROPERTYSET,
	PROCLIB_EVENT,
	PROCLIB_CONSTRUCTOR,
	PROCLIB_METHOD,
	ASSEMBLY_MEMBER,
	ASSEMBLY_DEFINITION,
	ASSEMBLY_USING,
	ASSEMBLY_PARAMETER,
	ASSEMBLY_VARIABLE,
	ASSEMBLY_ENUMERATOR,
	ASSEMBLY_PROPERTY,
	ASSEMBLY_PROPERTYGET,
	ASSEMBLY_PROPERTYSET,
	ASSEMBLY_EVENT,
	ASSEMBLY_CONSTRUCTOR,
	ASSEMBLY_METHOD,
	/**
	 * getWidgetElement only ever returns constants from this group. The bare WIDGET is its result
	 * for any name it does not know.
	 */
	WIDGET,
	WIDGET_BROWSE,
	WIDGET_BUTTON,
	WIDGET_COMBO_BOX,
	WIDGET_CONTROL_FRAME,
	WIDGET_DIALOG_BOX,
	WIDGET_EDITOR,
	WIDGET_FIELD_GROUP,
	WIDGET_FILL_IN,
	WIDGET_FRAME,
	WIDGET_IMAGE,
	WIDGET_MENU_ITEM,
	WIDGET_MENU,
	WIDGET_QUERY,
	WIDGET_RADIO_SET,
	WIDGET_RECTANGLE,
	WIDGET_SELECTION_LIST,
	WIDGET_SLIDER,
	WIDGET_STREAM,
	WIDGET_SUB_MENU,
	WIDGET_TEXT,
	WIDGET_TOGGLE_BOX,
	WIDGET_WINDOW,
	HANDLES,
	HANDLES_BUFFER,
	HANDLES_BUFFER_FIELD,
	HANDLES_DATASET,
	HANDLES_TEMP_TABLE,
	HANDLES_EVENT,
	OBJECTS,
	OBJECTS_COMPILER,
	OBJECTS_DEBUGGER,
	OBJECTS_ERROR_STATUS,
	OBJECTS_FILE_INFORMATION,
	OBJECTS_LOG_MANAGER,
	OBJECTS_SESSION,
	OBJECTS_THIS_PROCEDURE,
	KEYWORD,
	KEYWORD_ARGUMENT,
	KEYWORD_ATTRIBUTE,
	KEYWORD_METHOD,
	KEYWORD_METHOD_EVENT,
	KEYWORD_FUNCTION,
	KEYWORD_STATEMENT,
	PRIMITIVE_DATATYPE;
	
	/**
	 * Labels shared by the three name getters, so a set kind reads the same in the source, proclib
	 * and assembly trees. The "nls" suppression tells the Eclipse string externalization check
	 * that these literals are not meant for translation.
	 */
	@SuppressWarnings("nls")
	private static final String ENUMERATORS = "Enumerators";
	@SuppressWarnings("nls")
	private static final String METHODS = "Methods";
	@SuppressWarnings("nls")
	private static final String CONSTRUCTORS = "Constructors";
	@SuppressWarnings("nls")
	private static final String EVENTS = "Events";
	@SuppressWarnings("nls")
	private static final String PROPERTIES = "Properties";
	@SuppressWarnings("nls")
	private static final String VARIABLES = "Variables";
	@SuppressWarnings("nls")
	private static final String USINGS = "Usings";
	@SuppressWarnings("nls")
	private static final String CLASS_DEFINITION = "Class Definition";

	/**
	 * Relative image paths shared by the three image getters. Labels and images used by only one
	 * hierarchy are written inline in its switch instead.
	 */
	@SuppressWarnings("nls")
	private static final String IMAGES_MEMBERSET_ENUMS_PNG = "images/memberset/enums.png";
	@SuppressWarnings("nls")
	private static final String IMAGES_MEMBERSET_METHODS_PNG = "images/memberset/methods.png";
	@SuppressWarnings("nls")
	private static final String IMAGES_MEMBERSET_CONSTRUCTORS_PNG = "images/memberset/constructors.png";
	@SuppressWarnings("nls")
	private static final String IMAGES_MEMBERSET_EVENTS_PNG = "images/memberset/events.png";
	@SuppressWarnings("nls")
	private static final String IMAGES_MEMBERSET_PROPERTIES_PNG = "images/memberset/properties.png";
	@SuppressWarnings("nls")
	private static final String IMAGES_MEMBERSET_VARIABLES_PNG = "images/memberset/variables.png";
	@SuppressWarnings("nls")
	private static final String IMAGES_MEMBERSET_USINGS_PNG = "images/memberset/usings.png";
	@SuppressWarnings("nls")
	private static final String IMAGES_MEMBERSET_CLASS_DEFINITIONS_PNG = "images/memberset/class_definitions.png";

	/**
	 * Returns the label for the eight ASSEMBLY_*_SET kinds other than ASSEMBLY_MEMBER_SET. For
	 * example, ASSEMBLY_EVENT_SET gives "Events", but SOURCE_EVENT_SET gives "" because only
	 * assembly cases are listed here.
	 */
	public final String getAssemblyMemberSetName() {
		// An empty string, not null, is what the default branch leaves in place for every unlisted
		// constant.
		String result = ""; //$NON-NLS-1$
		switch (this) {
		case ASSEMBLY_DEFINITION_SET:
			result = CLASS_DEFINITION;
			break;
		case ASSEMBLY_USING_SET:
			result = USINGS;
			break;
		case ASSEMBLY_VARIABLE_SET:
			result = VARIABLES;
			break;
		case ASSEMBLY_ENUMERATOR_SET:
			result = ENUMERATORS;
			break;
		case ASSEMBLY_PROPERTY_SET:
			result = PROPERTIES;
			break;
		case ASSEMBLY_EVENT_SET:
			result = EVENTS;
			break;
		case ASSEMBLY_CONSTRUCTOR_SET:
			result = CONSTRUCTORS;
			break;
		case ASSEMBLY_METHOD_SET:
			result = METHODS;
			break;
		default:
			break;
		}
		
		return result;
	};
	
	/**
	 * Same eight cases as getAssemblyMemberSetName, so each assembly set kind that has a label
	 * also has an image path, and all others get "".
	 */
	public final String getAssemblyMemberSetImage() {
		String result = ""; //$NON-NLS-1$
		switch (this) {
		case ASSEMBLY_DEFINITION_SET:
			result = IMAGES_MEMBERSET_CLASS_DEFINITIONS_PNG;
			break;
		case ASSEMBLY_USING_SET:
			result = IMAGES_MEMBERSET_USINGS_PNG;
			break;
		case ASSEMBLY_VARIABLE_SET:
			result = IMAGES_MEMBERSET_VARIABLES_PNG;
			break;
		case ASSEMBLY_ENUMERATOR_SET:
			result = IMAGES_MEMBERSET_ENUMS_PNG;
			break;
		case ASSEMBLY_PROPERTY_SET:
			result = IMAGES_MEMBERSET_PROPERTIES_PNG;
			break;
		case ASSEMBLY_EVENT_SET:
			result = IMAGES_MEMBERSET_EVENTS_PNG;
			break;
		case ASSEMBLY_CONSTRUCTOR_SET:
			result = IMAGES_MEMBERSET_CONSTRUCTORS_PNG;
			break;
		case ASSEMBLY_METHOD_SET:
			result = IMAGES_MEMBERSET_METHODS_PNG;
			break;
		default:
			break;
		}
		
		return result;
	};

	/**
	 * Handles nine proclib set kinds. PROCLIB_PARAMETER_SET is the only one here not in the
	 * assembly getter, and its label is written inline.
	 */
	public final String getProcLibMemberSetName() {
		String result = ""; //$NON-NLS-1$
		switch (this) {
		case PROCLIB_DEFINITION_SET:
			result = CLASS_DEFINITION;
			break;
		case PROCLIB_USING_SET:
			result = USINGS;
			break;
		case PROCLIB_PARAMETER_SET:
			result = "Parameters"; //$NON-NLS-1$
			break;
		case PROCLIB_VARIABLE_SET:
			result = VARIABLES;
			break;
		case PROCLIB_ENUMERATOR_SET:
			result = ENUMERATORS;
			break;
		case PROCLIB_PROPERTY_SET:
			result = PROPERTIES;
			break;
		case PROCLIB_EVENT_SET:
			result = EVENTS;
			break;
		case PROCLIB_CONSTRUCTOR_SET:
			result = CONSTRUCTORS;
			break;
		case PROCLIB_METHOD_SET:
			result = METHODS;
			break;
		default:
			break;
		}
		
		return result;
	};
	
	/**
	 * Only eight cases: PROCLIB_PARAMETER_SET has a label in getProcLibMemberSetName but reaches
	 * the default here and gets "". Any caller that loads the image must therefore accept an empty
	 * path.
	 */
	public final String getProcLibMemberSetImage() {
		String result = ""; //$NON-NLS-1$
		switch (this) {
		case PROCLIB_DEFINITION_SET:
			result = IMAGES_MEMBERSET_CLASS_DEFINITIONS_PNG;
			break;
		case PROCLIB_USING_SET:
			result = IMAGES_MEMBERSET_USINGS_PNG;
			break;
		case PROCLIB_VARIABLE_SET:
			result = IMAGES_MEMBERSET_VARIABLES_PNG;
			break;
		case PROCLIB_ENUMERATOR_SET:
			result = IMAGES_MEMBERSET_ENUMS_PNG;
			break;
		case PROCLIB_PROPERTY_SET:
			result = IMAGES_MEMBERSET_PROPERTIES_PNG;
			break;
		case PROCLIB_EVENT_SET:
			result = IMAGES_MEMBERSET_EVENTS_PNG;
			break;
		case PROCLIB_CONSTRUCTOR_SET:
			result = IMAGES_MEMBERSET_CONSTRUCTORS_PNG;
			break;
		case PROCLIB_METHOD_SET:
			result = IMAGES_MEMBERSET_METHODS_PNG;
			break;
		default:
			break;
		}
		
		return result;
	};
	
	/**
	 * Covers 22 of the 23 SOURCE_*_SET kinds, all except SOURCE_MEMBER_SET. Kinds shared with the
	 * other hierarchies reuse the shared constants; the rest have inline labels.
	 */
	public final String getSourceMemberSetName() {
		String result = ""; //$NON-NLS-1$
		switch (this) {
		// Labels that exist only for source elements are written inline rather than as shared
		// constants.
		case SOURCE_APPBUILDER_SET:
			result = "Appbuilder Structure"; //$NON-NLS-1$
			break;
		case SOURCE_DEFINITION_SET:
			result = CLASS_DEFINITION;
			break;
		case SOURCE_USING_SET:
			result = USINGS;
			break;
		case SOURCE_BLOCK_LABEL_SET:
			result = "Blocklabels"; //$NON-NLS-1$
			break;
		case SOURCE_PREPROCESSOR_SET:
			result = "Preprocessors"; //$NON-NLS-1$
			break;
		case SOURCE_INCLUDE_SET:
			result = "Includes"; //$NON-NLS-1$
			break;
		case SOURCE_PARAMETER_SET:
			result = "Parameters"; //$NON-NLS-1$
			break;
		case SOURCE_DATASET_SET:
			result = "Datasets"; //$NON-NLS-1$
			break;
		case SOURCE_TEMPTABLE_SET:
			result = "Temptables"; //$NON-NLS-1$
			break;
		case SOURCE_BUFFER_SET:
			result = "Buffers"; //$NON-NLS-1$
			break;
		case SOURCE_VARIABLE_SET:
			result = VARIABLES;
			break;
		case SOURCE_WIDGET_SET:
			result = "Widgets"; //$NON-NLS-1$
			break;
		case SOURCE_TRIGGER_SET:
			result = "Triggers"; //$NON-NLS-1$
			break;
		case SOURCE_PROCEDURE_SET:
			result = "Procedures"; //$NON-NLS-1$
			break;
		case SOURCE_FUNCTION_SET:
			result = "Functions"; //$NON-NLS-1$
			break;
		case SOURCE_FUNCTION_DEFINITION_SET:
			result = "Function Definitions"; //$NON-NLS-1$
			break;
		case SOURCE_ENUMERATOR_SET:
			result = ENUMERATORS;
			break;
		case SOURCE_PROPERTY_SET:
			result = PROPERTIES;
			break;
		case SOURCE_EVENT_SET:
			result = EVENTS;
			break;
		case SOURCE_CONSTRUCTOR_SET:
			result = CONSTRUCTORS;
			break;
		case SOURCE_METHOD_SET:
			result = METHODS;
			break;
		case SOURCE_RUNSTMT_SET:
			result = "Run Statements"; //$NON-NLS-1$
			break;
		default:
			break;
		}
		
		return result;
	};

	/**
	 * Has the same 22 cases as getSourceMemberSetName, so for source set kinds a label and an
	 * image path are always either both present or both empty.
	 */
	public final String getSourceMemberSetImage() {
		String result = ""; //$NON-NLS-1$
		switch (this) {
		case SOURCE_APPBUILDER_SET:
			result = "images/memberset/appbuilders.png"; //$NON-NLS-1$
			break;
		case SOURCE_DEFINITION_SET:
			result = IMAGES_MEMBERSET_CLASS_DEFINITIONS_PNG;
			break;
		case SOURCE_USING_SET:
			result = IMAGES_MEMBERSET_USINGS_PNG;
			break;
		case SOURCE_BLOCK_LABEL_SET:
			result = "images/memberset/blocklabels.png"; //$NON-NLS-1$
			break;
		case SOURCE_PREPROCESSOR_SET:
			result = "images/memberset/preprocessors.png"; //$NON-NLS-1$
			break;
		case SOURCE_INCLUDE_SET:
			result = "images/memberset/includes.png"; //$NON-NLS-1$
			break;
		case SOURCE_PARAMETER_SET:
			result = "images/memberset/parameters.png"; //$NON-NLS-1$
			break;
		case SOURCE_DATASET_SET:
			result = "images/memberset/datasets.png"; //$NON-NLS-1$
			break;
		case SOURCE_TEMPTABLE_SET:
			result = "images/memberset/temptables.png"; //$NON-NLS-1$
			break;
		case SOURCE_BUFFER_SET:
			result = "images/memberset/buffers.png"; //$NON-NLS-1$
			break;
		case SOURCE_VARIABLE_SET:
			result = IMAGES_MEMBERSET_VARIABLES_PNG;
			break;
		case SOURCE_WIDGET_SET:
			result = "images/memberset/widgets.png"; //$NON-NLS-1$
			break;
		case SOURCE_TRIGGER_SET:
			result = "images/memberset/triggers.png"; //$NON-NLS-1$
			break;
		case SOURCE_PROCEDURE_SET:
			result = "images/memberset/procedures.png"; //$NON-NLS-1$
			break;
		case SOURCE_FUNCTION_SET:
			result = "images/memberset/functions.png"; //$NON-NLS-1$
			break;
		case SOURCE_FUNCTION_DEFINITION_SET:
			result = "images/memberset/function_definitions.png"; //$NON-NLS-1$
			break;
		case SOURCE_ENUMERATOR_SET:
			result = IMAGES_MEMBERSET_ENUMS_PNG;
			break;
		case SOURCE_PROPERTY_SET:
			result = IMAGES_MEMBERSET_PROPERTIES_PNG;
			break;
		case SOURCE_EVENT_SET:
			result = IMAGES_MEMBERSET_EVENTS_PNG;
			break;
		case SOURCE_CONSTRUCTOR_SET:
			result = IMAGES_MEMBERSET_CONSTRUCTORS_PNG;
			break;
		case SOURCE_METHOD_SET:
			result = IMAGES_MEMBERSET_METHODS_PNG;
			break;
		case SOURCE_RUNSTMT_SET:
			result = "images/memberset/runs.png"; //$NON-NLS-1$
			break;
		default:
			break;
		}
		
		return result;
	};

	/**
	 * True for six source set kinds and for SOURCE_DESTRUCTOR, the only non-set constant in the
	 * list. Every other constant, including SOURCE_FUNCTION_DEFINITION_SET and SOURCE_EVENT_SET,
	 * gives false.
	 */
	public final boolean isSourceMemberSetBlock() {
		boolean result = false;
		switch (this) {
		case SOURCE_TRIGGER_SET:
		case SOURCE_PROCEDURE_SET:
		case SOURCE_FUNCTION_SET:
		case SOURCE_PROPERTY_SET:
		case SOURCE_CONSTRUCTOR_SET:
		case SOURCE_METHOD_SET:
		// The case labels fall through to one shared assignment, so adding a label here marks that
		// kind as a block.
		case SOURCE_DESTRUCTOR:
			result = true;
			break;
		default:
			break;
		}
		return result;
	};

	/**
	 * Matches a widget type name regardless of case and of underscore versus hyphen. A null name
	 * throws NullPointerException at toUpperCase before any match.
	 */
	public static final EOedtElement getWidgetElement(final String name) {
		@SuppressWarnings("nls")
		final String temp = name.toUpperCase().replace("_", "-");
		// Fallback for names that match no case, including the empty string. The result is
		// therefore never null.
		EOedtElement result = WIDGET;
		switch(temp) {
		case "BROWSE":
			result = WIDGET_BROWSE;
			break;
		case "BUTTON":
			result = WIDGET_BUTTON;
			break;
		case "COMBO-BOX":
			result = WIDGET_COMBO_BOX;
			break;
		case "CONTROL-FRAME":
			result = WIDGET_CONTROL_FRAME;
			break;
		case "DIALOG-BOX":
			result = WIDGET_DIALOG_BOX;
			break;
		case "EDITOR":
			result = WIDGET_EDITOR;
			break;
		case "FIELD-GROUP":
			result = WIDGET_FIELD_GROUP;
			break;
		case "FILL-IN":
			result = WIDGET_FILL_IN;
			break;
		case "FRAME":
			result = WIDGET_FRAME;
			break;
		case "IMAGE":
			result = WIDGET_IMAGE;
			break;
		// A String switch compares whole strings with equals, so "MENU-ITEM" and "MENU" cannot
		// shadow each other and the order of cases does not matter.
		case "MENU-ITEM":
			result = WIDGET_MENU_ITEM;
			break;
		// Only the exact normalized text "MENU" lands here. For example, "sub_menu" becomes
		// "SUB-MENU" and goes to WIDGET_SUB_MENU instead.
		case "MENU":
			result = WIDGET_MENU;
			break;
		case "QUERY":
			result = WIDGET_QUERY;
			break;
		case "RADIO-SET":
			result = WIDGET_RADIO_SET;
			break;
		case "RECTANGLE":
			result = WIDGET_RECTANGLE;
			break;
		case "SELECTION-LIST":
			result = WIDGET_SELECTION_LIST;
			break;
		case "SLIDER":
			result = WIDGET_SLIDER;
			break;
		case "STREAM":
			result = WIDGET_STREAM;
			break;
		case "SUB-MENU":
			result = WIDGET_SUB_MENU;
			break;
		case "TEXT":
			result = WIDGET_TEXT;
			break;
		case "TOGGLE-BOX":
			result = WIDGET_TOGGLE_BOX;
			break;
		case "WINDOW":
			result = WIDGET_WINDOW;
			break;
		default:
			break;
		}
		
		return result;
	};
}
