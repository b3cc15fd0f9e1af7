/*
 * Filters tree elements by label against a wildcard search. buildFilterCache walks the whole input
 * once and records each element whose label matches, plus every ancestor of a match; select then
 * only checks that set. An empty search clears the set and lets everything through. The cache must
 * be rebuilt before a refresh for a new search, because select never matches labels itself.
 */
package de.melnozo.oedt.ui.views;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class OedtTreeViewerFilter extends ViewerFilter {

	/**
	 * Elements kept for the current search; membership relies on equals and hashCode.
	 */
	private final Set<Object> fElements;
	private final ITreeContentProvider fContentProvider;
	private final ILabelProvider fLabelProvider;
	private String fSearch;

	public OedtTreeViewerFilter(ITreeContentProvider contentProvider, ILabelProvider labelProvider) {
		fElements = new HashSet<>();
		fContentProvider = contentProvider;
		fLabelProvider = labelProvider;
		fSearch = "";
	}

	public final void buildFilterCache(Object treeInput, String search) {
		fElements.clear();
		fSearch = search;
		if (fSearch.isEmpty())
			return;

		fillCache(fContentProvider.getChildren(treeInput), convertSearchToPattern(search));
	}

	@Override
	public final boolean select(Viewer viewer, Object parentElement, Object element) {
		if (fSearch.isEmpty())
			return true;

		return fElements.contains(element);
	}

	/**
	 * Returns whether anything at this level or below was kept. A parent is kept when a descendant
	 * matches even if its own label doesn't, but a matching parent does not keep its non-matching
	 * children.
	 */
	private boolean fillCache(Object[] elements, Matcher matcher) {
		boolean isChildVisible = false;
		for (Object element : elements) {
			if (matcher.reset(fLabelProvider.getText(element)).matches()) {
				fElements.add(element);
				isChildVisible = true;
			}

			if (fContentProvider.hasChildren(element)) {
				// if children are visible, then add this to viewer and mark
				// children visible
				if (fillCache(fContentProvider.getChildren(element), matcher)) {
					fElements.add(element);
					isChildVisible = true;
				}
			}
		}
		return isChildVisible;
	}

	/**
	 * '*' becomes any run of characters, '?' at most one character, '=' is dropped, and every
	 * other character is quoted literally; matching ignores case. Without '*' and without a
	 * trailing '=', the pattern is wrapped in .* and matches anywhere: "ab" matches any label
	 * containing ab, "ab=" only the whole label ab, and "ab*" only labels starting with ab.
	 */
	public static Matcher convertSearchToPattern(String search) {
		// A search of only whitespace matches every label, so buildFilterCache then keeps all
		// elements.
		if (search.isBlank())
			return Pattern.compile(".*", Pattern.CASE_INSENSITIVE).matcher("");

		StringBuilder sb = new StringBuilder();

		for (char c : search.toCharArray()) {
			if (c == '?')
				sb.append(".?");
			else if (c == '*')
				sb.append(".*");
			else if (c == '=')
				continue;
			else
				sb.append(Pattern.quote(String.valueOf(c)));
		}

		if (!(search.contains("*") || search.endsWith("=")))
			sb.insert(0, ".*").append(".*");

		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE).matcher("");
	}

}
