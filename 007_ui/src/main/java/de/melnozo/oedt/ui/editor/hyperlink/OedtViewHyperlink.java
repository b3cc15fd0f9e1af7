/*
 * A hyperlink that shows the call hierarchy view rooted at one member chosen from its targets,
 * instead of opening an editor. With exactly one target, that target's member is used. Otherwise
 * the first target whose file is the editor's own file is used, and when none qualifies, open does
 * nothing.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.views.hierarchy.OedtCallElement;
import de.melnozo.oedt.ui.views.hierarchy.OedtCallHierarchyView;
import de.melnozo.oedt.ui.views.hierarchy.OedtCallRoot;

import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OedtViewHyperlink extends AbstractOedtHyperlink {

    private final List<OedtHyperlinkTarget> fTargets;
    private final IOedtSourceFile fEditorFile;

    public OedtViewHyperlink(EOedtHyperlink type, IRegion region, List<OedtHyperlinkTarget> targets,
                             IOedtSourceFile editorFile) {
        super(type, region);
        fTargets = targets;
        fEditorFile = editorFile;
    }

    @Override
    public final void open() {

        IOedtSourceMember sourceMember = getCallHierarchyElement();
        if (sourceMember != null) {

            OedtMemberPosition position = sourceMember.getPosition();
            // The root element is placed at the member's own declaration, using its offset and
            // start line.
            OedtCallElement callElement = new OedtCallElement(sourceMember, position.getOffset(),
                    position.getStartLine());

            try {
                // showView opens or activates the call hierarchy view by its id; a
                // PartInitException leaves the view unchanged.
                IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                        .showView("de.melnozo.oedt.ui.views.OedtCallHierarchy");

                // The input is set only when the returned part really is the call hierarchy view.
                if (viewPart instanceof OedtCallHierarchyView) {
                    ((OedtCallHierarchyView) viewPart).setInput(new OedtCallRoot(callElement));
                }
            } catch (PartInitException e) {
                // the view could not be opened; nothing is shown
            }
        }
    }

    private IOedtSourceMember getCallHierarchyElement() {

        // A single target is used even when it lies in another file; its member may be null, which
        // makes open do nothing. No targets fall through to the filter and yield null.
        if (fTargets.size() == 1) {
            return fTargets.get(0).getSourceMember();
        }

        return fTargets.stream().filter(element -> element.getSourceFile().equals(fEditorFile)).findFirst()
                .map(OedtHyperlinkTarget::getSourceMember).orElse(null);
    }
}
