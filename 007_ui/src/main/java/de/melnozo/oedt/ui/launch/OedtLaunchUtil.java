package de.melnozo.oedt.ui.launch;

import com.openedge.core.runtime.IPropath;
import com.openedge.core.runtime.Propath;
import com.openedge.pdt.core.util.CorePdtUtil;
import com.openedge.pdt.platform.PlatformPlugin;
import com.openedge.pdt.platform.Proversion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Provides static helper util methods for launching OEDT
 *
 */
@SuppressWarnings("restriction")
public class OedtLaunchUtil {

	/**
	 * No instances
	 */
	private OedtLaunchUtil() {
	}

	/**
	 * <p>
	 * Copies the resolved values of the environment variables of the launch configuration into <code>props</code>, using
	 * the key spelling of the launch configuration. Keys are matched case-insensitively.
	 * </p>
	 * 
	 * @param configuration
	 *            the launch configuration
	 * @param props
	 *            the props that are to be passed as environment variables to the AVM
	 * @throws CoreException
	 *             if retrieving any information from <code>configuration</code> fails.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public static final void fixEnvironmentVariables(final ILaunchConfiguration configuration, final Properties props)
			throws CoreException {

		// These are the resolved entries in "KEY=value" form. The configuration map below only
		// supplies the key spelling.
		final String[] envs = DebugPlugin.getDefault().getLaunchManager().getEnvironment(configuration);
		final Map<String, String> envMap = configuration.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES,
				Collections.<String, String> emptyMap());

		// If anything is missing, props stays exactly as the base launcher filled it.
		if (envs == null || envMap == null || props == null) {
			return;
		}

		for (String env : envs) {
			// Values that contain "=" split into more than two parts, and empty values ("KEY=")
			// into one part. Both are skipped and left as they were.
			final String[] splitEqual = env.split("=");
			if (splitEqual.length != 2) {
				continue;
			}
			final String key = splitEqual[0];
			for (Map.Entry<String, String> entry : envMap.entrySet()) {
				// Keys are compared case-insensitively, and the key is written with the
				// configuration's spelling. For example, resolved "path=x" with configured key
				// "PATH" is stored as PATH=x. The first match wins.
				if (entry.getKey().equalsIgnoreCase(key)) {
					props.put(entry.getKey(), splitEqual[1]);
					break;
				}
			}
		}
	}

	/**
	 * <p>
	 * Fixes the propath for the given DLC version by replacing the DLC of the default progress version with the launch
	 * DLC if a different version than the default progress version was specified.
	 * </p>
	 * 
	 * @param propath
	 *            the propath to be fixed
	 * @param launchVersion
	 *            the version for which the propath should be fixed. If null or the same as the default progress version
	 *            nothing is done.
	 * @return a new propath (if modifications were made) or the given <code>propath</code>
	 */
	public static final IPropath fixDLCPropath(final IPropath propath, final Proversion launchVersion) {
		// Only a Propath can be rebuilt with its working directory, so any other implementation is
		// returned unchanged.
		if (!(propath instanceof Propath)) {
			return propath;
		}

		// The default version is resolved on every call and is not cached.
		Proversion version = PlatformPlugin.getDefault().getPlatformSupport().getProversion(CorePdtUtil.getDefaultProgressVersion());
		if (version == null || launchVersion == null || version.equals(launchVersion)) {
			return propath;
		}

		IPath from = version.getDLC();
		IPath to = launchVersion.getDLC();

		List<IPath> patchedEntries = new ArrayList<IPath>();
		for (IPath entry : propath.getPropathEntries()) {
			int nrOfSegments = entry.matchingFirstSegments(from);
			// The entry must start with every segment of the default DLC. Segments are compared
			// whole, so with from "/opt/dlcA" the entry "/opt/dlcA/tty" becomes "<to>/tty", while
			// "/opt/dlcAX/tty" is kept. The check nrOfSegments > 0 stops a DLC with no segments
			// from matching every entry.
			if (nrOfSegments > 0 && nrOfSegments == from.segmentCount()) {
				IPath newEntry = to.append(entry.removeFirstSegments(nrOfSegments));
				patchedEntries.add(newEntry);
			} else {
				patchedEntries.add(entry);
			}
		}
		// Entry order and the working directory are preserved. The given propath itself is not
		// modified.
		return new Propath(((Propath) propath).getWorkingDirectory(), patchedEntries.toArray(new IPath[patchedEntries.size()]));
	}

}
