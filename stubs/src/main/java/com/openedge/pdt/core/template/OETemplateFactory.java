/*
 * Stand-in for PDSOE's com.openedge.pdt.core.template.OETemplateFactory (PDSOE API, not available): the templates of the
 * code wizards, com.openedge.pdt.text.New{Method,Property,Constructor,Event,Function,ABFunction,InternalProcedure,
 * ABInternalProcedure}, generating plain ABL blocks; the AB variants are wrapped in the AppBuilder code block markers.
 * Access codes of the metadata infos: 0 = PRIVATE, 1 = PACKAGE-PRIVATE, 2 = PROTECTED, 3 = PACKAGE-PROTECTED, 4 = PUBLIC.
 */
package com.openedge.pdt.core.template;

import com.openedge.core.metadata.Constructor;
import com.openedge.core.metadata.DataTypeProperty;
import com.openedge.core.metadata.EventInfo;
import com.openedge.core.metadata.MethodInfo;
import com.openedge.core.metadata.ParameterType;
import com.openedge.core.reflect.IParameter;

import java.util.ArrayList;
import java.util.List;

public class OETemplateFactory {

	private static final String[] ACCESS = { "PRIVATE", "PACKAGE-PRIVATE", "PROTECTED", "PACKAGE-PROTECTED", "PUBLIC" };
	private static final String INDENT = "\t";
	private static final OETemplateFactory INSTANCE = new OETemplateFactory();

	public static OETemplateFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * @param templateId    the id of the template, e.g. {@code com.openedge.pdt.text.NewMethod}
	 * @param lineSeparator the line separator of the generated code
	 * @throws TemplateGenerationException if there is no template with this id
	 */
	public ITemplateGenerator getTemplate(String templateId, String lineSeparator) throws TemplateGenerationException {
		return switch (templateId) {
		case "com.openedge.pdt.text.NewMethod" -> args -> new Code(args, lineSeparator).method(arg(args, "methodinfo", MethodInfo.class));
		case "com.openedge.pdt.text.NewConstructor" -> args -> new Code(args, lineSeparator).method(arg(args, "constructorinfo", Constructor.class));
		case "com.openedge.pdt.text.NewEvent" -> args -> new Code(args, lineSeparator).event(arg(args, "eventinfo", EventInfo.class));
		case "com.openedge.pdt.text.NewProperty" -> args -> new Code(args, lineSeparator).property(arg(args, "propertyinfo", DataTypeProperty.class));
		case "com.openedge.pdt.text.NewFunction" -> args -> new Code(args, lineSeparator).function(false);
		case "com.openedge.pdt.text.NewABFunction" -> args -> new Code(args, lineSeparator).function(true);
		case "com.openedge.pdt.text.NewInternalProcedure" -> args -> new Code(args, lineSeparator).procedure(false);
		case "com.openedge.pdt.text.NewABInternalProcedure" -> args -> new Code(args, lineSeparator).procedure(true);
		default -> throw new TemplateGenerationException("No template " + templateId);
		};
	}

	private static <T> T arg(TemplateArgsImpl args, String key, Class<T> type) throws TemplateGenerationException {
		Object value = args.get(key);
		if (!type.isInstance(value)) {
			throw new TemplateGenerationException("The argument " + key + " is not a " + type.getSimpleName());
		}
		return type.cast(value);
	}

	/** The code of one template: lines of ABL with the given line separator. */
	private static final class Code {

		private final StringBuilder fCode = new StringBuilder();
		private final TemplateArgsImpl fArgs;
		private final String fNewline;

		private Code(TemplateArgsImpl args, String newline) {
			fArgs = args;
			fNewline = newline;
		}

		private boolean flag(String key) {
			return Boolean.parseBoolean(String.valueOf(fArgs.get(key)));
		}

		private String text(String key) throws TemplateGenerationException {
			return arg(fArgs, key, String.class);
		}

		private Code line(String indent, String text) {
			fCode.append(indent).append(text).append(fNewline);
			return this;
		}

		private void comment(String indent) {
			if (flag("generatecomments")) {
				line(indent, "/*------------------------------------------------------------------------------");
				line(indent, "  Purpose:");
				line(indent, "    Notes:");
				line(indent, "------------------------------------------------------------------------------*/");
			}
		}

		/** The body of a block: a result variable returned if there is a return type, an empty line, CATCH and FINALLY. */
		private void body(String indent, String returnType, int extent, boolean generateCatch, boolean generateFinally) {
			if (returnType != null && !"VOID".equalsIgnoreCase(returnType)) {
				line(indent, "DEFINE VARIABLE result AS " + returnType + extent(extent) + " NO-UNDO.");
				line("", "");
				line(indent, "RETURN result.");
			} else {
				line("", "");
			}
			catchFinally(indent, generateCatch, generateFinally);
		}

		private void catchFinally(String indent, boolean generateCatch, boolean generateFinally) {
			if (generateCatch) {
				line(indent, "CATCH e AS Progress.Lang.Error:").line(indent, "END CATCH.");
			}
			if (generateFinally) {
				line(indent, "FINALLY:").line(indent, "END FINALLY.");
			}
		}

		/** NewMethod and NewConstructor. */
		private String method(MethodInfo info) {
			boolean constructor = info instanceof Constructor;
			String keyword = constructor ? "CONSTRUCTOR" : "METHOD";
			StringBuilder header = new StringBuilder(keyword).append(' ').append(access(info.getAccess()));
			header.append(info.isStatic() ? " STATIC" : "").append(info.isAbstract() ? " ABSTRACT" : "").append(info.isFinal() ? " FINAL" : "");
			if (!constructor) {
				header.append(' ').append(info.getReturnType()).append(extent(info.getExtent()));
			}
			header.append(' ').append(info.getName()).append(parameters(info.getParameters(), "()"));
			comment(INDENT);
			if (info.isAbstract()) {
				line(INDENT, header + ".");
			} else {
				line(INDENT, header + ":");
				if (flag("generatebody")) {
					body(INDENT + INDENT, info.getReturnType(), info.getExtent(), info.isGenerateCatch(), info.isGenerateFinally());
				}
				line(INDENT, "END " + keyword + ".");
			}
			return fCode.toString();
		}

		/** NewEvent. */
		private String event(EventInfo info) {
			String signature = fArgs.get("signatureinfo") instanceof String s ? s : "()";
			comment(INDENT);
			line(INDENT, "DEFINE " + access(info.getMode()) + (info.isStatic() ? " STATIC" : "") + (info.isAbstract() ? " ABSTRACT" : "")
					+ (info.isOverride() ? " OVERRIDE" : "") + " EVENT " + info.getName() + (info.isSignature() ? " SIGNATURE" : "")
					+ " VOID " + parameters(info.getParameters(), signature) + ".");
			return fCode.toString();
		}

		/** NewProperty: GET and SET with bodies if asked for and the property isn't abstract, GET if neither is asked for. */
		private String property(DataTypeProperty info) {
			comment(INDENT);
			line(INDENT, "DEFINE " + access(info.getMode()) + (info.isStatic() ? " STATIC" : "") + (info.isAbstract() ? " ABSTRACT" : "")
					+ (info.isOverride() ? " OVERRIDE" : "") + " PROPERTY " + info.getName() + " AS " + info.getType()
					+ extent(info.getExtent()) + (info.isNoUndo() ? " NO-UNDO" : ""));
			boolean bodies = flag("generatebody") && !info.isAbstract();
			String index = info.getExtent() > 0 ? "[idx]" : "";
			if (info.isGet() || !info.isSet()) {
				String access = info.getGetMode() == info.getMode() ? "" : access(info.getGetMode()) + " ";
				if (bodies && info.isGetBody()) {
					line(INDENT + INDENT, access + "GET" + (index.isEmpty() ? "" : "(INPUT idx AS INTEGER)") + ":");
					line(INDENT + INDENT + INDENT, "RETURN " + info.getName() + index + ".");
					line(INDENT + INDENT, "END GET.");
				} else {
					line(INDENT + INDENT, access + "GET.");
				}
			}
			if (info.isSet()) {
				String access = info.getSetMode() == info.getMode() ? "" : access(info.getSetMode()) + " ";
				if (bodies && info.isSetBody()) {
					line(INDENT + INDENT, access + "SET(INPUT arg AS " + info.getType() + (index.isEmpty() ? "" : ", INPUT idx AS INTEGER") + "):");
					line(INDENT + INDENT + INDENT, info.getName() + index + " = arg.");
					line(INDENT + INDENT, "END SET.");
				} else {
					line(INDENT + INDENT, access + "SET.");
				}
			}
			return fCode.toString();
		}

		/** NewFunction and NewABFunction. */
		private String function(boolean appBuilder) throws TemplateGenerationException {
			String name = text("functionname");
			String returnType = text("returntype");
			int extent = fArgs.get("extent") instanceof Integer i ? i : 0;
			String header = "FUNCTION " + name + " RETURNS " + returnType + extent(extent) + (flag("private") ? " PRIVATE" : "")
					+ " (" + (fArgs.get("parameters") instanceof String s ? s : "") + "):";
			if (appBuilder) {
				line("", "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _FUNCTION " + name + " {&WINDOW-NAME}").line("", header);
				comment("");
			} else {
				comment("");
				line("", header);
			}
			body(INDENT, returnType, extent, flag("generateCatch"), flag("generateFinally"));
			line("", "END FUNCTION.");
			return appBuilderEnd(appBuilder);
		}

		/** NewInternalProcedure and NewABInternalProcedure. */
		private String procedure(boolean appBuilder) throws TemplateGenerationException {
			String name = text("procedurename");
			String header = "PROCEDURE " + name + (flag("private") ? " PRIVATE" : "") + ":";
			if (appBuilder) {
				line("", "&ANALYZE-SUSPEND _UIB-CODE-BLOCK _PROCEDURE " + name + " {&WINDOW-NAME}").line("", header);
				comment("");
			} else {
				comment("");
				line("", header);
			}
			String body = fArgs.get("procedureBody") instanceof String s ? s : "";
			if (body.isEmpty()) {
				body(INDENT, null, 0, flag("generateCatch"), flag("generateFinally"));
			} else {
				for (String bodyLine : body.split("\\R")) {
					line(INDENT, bodyLine);
				}
				catchFinally(INDENT, flag("generateCatch"), flag("generateFinally"));
			}
			line("", "END PROCEDURE.");
			return appBuilderEnd(appBuilder);
		}

		private String appBuilderEnd(boolean appBuilder) {
			if (appBuilder) {
				line("", "").line("", "/* _UIB-CODE-BLOCK-END */").line("", "&ANALYZE-RESUME");
			}
			return fCode.toString();
		}

		private static String access(int access) {
			return access >= 0 && access < ACCESS.length ? ACCESS[access] : "PUBLIC";
		}

		private static String extent(int extent) {
			return extent > 0 ? " EXTENT " + extent : "";
		}

		/** @return the parameter list in parentheses, or {@code empty} if there are no parameters */
		private static String parameters(IParameter[] parameters, String empty) {
			if (parameters == null || parameters.length == 0) {
				return empty;
			}
			List<String> list = new ArrayList<>();
			for (IParameter p : parameters) {
				String mode = p.getMode() == null ? "INPUT" : p.getMode();
				String type = p.getDataType().toUpperCase();
				if (p.getParameterType() == ParameterType.DATASET || "DATASET".equals(type)) {
					list.add(mode + " DATASET " + p.getName());
				} else if (p.getParameterType() == ParameterType.BUFFER_TEMP_TABLE || "TABLE".equals(type)) {
					list.add(mode + " TABLE " + p.getName());
				} else if ("TABLE-HANDLE".equals(type) || "DATASET-HANDLE".equals(type)) {
					list.add(mode + " " + type + " " + p.getName());
				} else {
					list.add(mode + " " + p.getName() + " AS " + p.getDataType() + extent(p.getExtent()));
				}
			}
			return "(" + String.join(", ", list) + ")";
		}
	}
}
