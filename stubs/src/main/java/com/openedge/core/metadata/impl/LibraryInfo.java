/*
 * Stand-in for PDSOE's com.openedge.core.metadata.impl.LibraryInfo (PDSOE API, not available). PDSOE reads the r-code
 * directory of a .pl; here a .pl is a zip archive: each entry "<folder>/<name>.r" is the procedure <name> in the folder
 * <folder> ("" for the top), other entries are skipped. A missing or unreadable file has no procedures. The classes of
 * a .pl come from its type description "<pl path>.types" (see com.openedge.core.otm.OTM).
 */
package com.openedge.core.metadata.impl;

import com.openedge.core.metadata.ILibraryInfo;
import com.openedge.core.metadata.IProcedureFolderInfo;
import com.openedge.core.metadata.IProcedureInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class LibraryInfo implements ILibraryInfo {

	private final LibraryType fType;
	private final IPath fPath;
	private final String fName;

	/** A library on the PROPATH: a procedure library if its name ends with {@code .pl}. */
	public LibraryInfo(File file) {
		this(file.getName().toLowerCase().endsWith(".pl") ? LibraryType.ProcedureLibrary : LibraryType.Other,
				new Path(file.getAbsolutePath()), file.getName());
	}

	public LibraryInfo(LibraryType type, IPath libPath, String name) {
		fType = type;
		fPath = libPath;
		fName = name;
	}

	@Override
	public String getName() {
		return fName;
	}

	@Override
	public String getFullPath() {
		return fPath.toOSString();
	}

	@Override
	public LibraryType getLibraryType() {
		return fType;
	}

	/** @return the folders of the archive's procedures, read from the file at each call */
	@Override
	public List<IProcedureFolderInfo> getProcedureFolders() {
		Map<String, List<IProcedureInfo>> folders = new TreeMap<>();
		File file = fPath.toFile();
		if (fType == LibraryType.ProcedureLibrary && file.isFile()) {
			try (ZipFile zip = new ZipFile(file)) {
				zip.stream().map(ZipEntry::getName).filter(n -> n.toLowerCase().endsWith(".r")).forEach(n -> {
					int slash = n.lastIndexOf('/');
					String name = n.substring(slash + 1, n.length() - 2);
					folders.computeIfAbsent(slash == -1 ? "" : n.substring(0, slash), k -> new ArrayList<>()).add(() -> name);
				});
			} catch (IOException e) {
				Platform.getLog(LibraryInfo.class).error("Can't read the procedure library " + file, e);
			}
		}
		return folders.entrySet().stream().<IProcedureFolderInfo> map(e -> new Folder(e.getKey(), e.getValue())).toList();
	}

	private record Folder(String name, List<IProcedureInfo> procedures) implements IProcedureFolderInfo {

		@Override
		public String getName() {
			return name;
		}

		@Override
		public List<IProcedureInfo> getProcedures() {
			return procedures;
		}
	}
}
