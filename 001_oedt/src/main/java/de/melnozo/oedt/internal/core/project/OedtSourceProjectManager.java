/*
 * Keeps the source model of an Eclipse project in step with the project's lifecycle: creation,
 * initialization, propath changes, rebuilds, closing and deletion. Each public method first
 * creates, looks up or removes the project in the shared model. It returns at once when there is
 * no such project or when the parser reports itself null. Propath entries are read from a .propath
 * XML file with SAX, with a shared file under the workspace root as the fallback. Files are
 * gathered from saved state, the model's element provider or a resource scan and handed to the
 * parser as one batch; closing and deleting save state through the serializer before dropping
 * files from the model.
 */
package de.melnozo.oedt.internal.core.project;

import de.melnozo.oedt.core.OedtFile;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.project.EOedtSourceElementEvent;
import de.melnozo.oedt.core.project.IOedtSourceProjectManager;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.IOedtSourcePackageRoot;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.internal.core.project.model.OedtSourceFile;
import de.melnozo.oedt.internal.core.project.model.OedtSourceModel;
import de.melnozo.oedt.internal.core.project.model.OedtSourcePackage;
import de.melnozo.oedt.internal.core.project.model.OedtSourceProject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class OedtSourceProjectManager
implements IOedtSourceProjectManager
{
	/**
	 * Shared model that owns projects and files; every method creates, looks up or removes entries
	 * here.
	 */
	private final OedtSourceModel fModel;

	/**
	 * Receives each batch of files to parse; when isParserNull is true every method returns before
	 * touching propath or files.
	 */
	private final IOedtSourceFileParser fParser;

	public OedtSourceProjectManager(final OedtSourceModel model, final IOedtSourceFileParser parser)
	{
		fModel= model;
		fParser= parser;
	}

	/**
	 * Registers the project in the model and applies its propath. When added is true it stops
	 * there. Otherwise it wraps every resource the visitor finds as a source file and restores
	 * saved state for those files and for the packages already under the project's package roots.
	 */
	@Override
	public final void createProject(final IProject project, final boolean added)
	{
		final OedtSourceProject sourceProject= fModel.createProject(project);
		if((sourceProject == null) || fParser.isParserNull())
		{
			return;
		}

		final List<String[]> propathEntries= getPropathEntries(project);
		sourceProject.getPropath().update(project, propathEntries);

		if(added)
		{
			return;
		}

		/* Create source files and load their saved state */

		final Map<String, OedtSourceFile> sourceFiles= new LinkedHashMap<>();

		// Both maps are keyed by path and are LinkedHashMaps, so they iterate in the order the
		// entries were added.
		final List<IFile> projectFiles= new OedtEclipseResourceVisitor().accept(project);
		for(final IFile file : projectFiles)
		{
			final OedtSourceFile sourceFile= fModel.createFile(file);
			// createFile returns null for resources the model does not accept, and those are left
			// out of the saved-state load.
			if(sourceFile != null)
			{
				sourceFiles.put(sourceFile.getPath(), sourceFile);
			}
		}

		final Map<String, OedtSourcePackage> sourcePackages= new LinkedHashMap<>();

		for(final IOedtSourcePackageRoot sourcePackageRoot : sourceProject.getChildren())
		{
			for(final IOedtSourcePackage sourcePackage : sourcePackageRoot.getChildren())
			{
				// The cast requires the package roots to hold the internal package class; any
				// other implementation would throw ClassCastException.
				sourcePackages.put(sourcePackage.getPath(), (OedtSourcePackage)sourcePackage);
			}
		}

		OedtSourceFileSerializer.loadProject(sourceProject, sourceFiles, sourcePackages);
	}

	/**
	 * Parses here only when updateProject returns false, meaning the propath did not change. A
	 * changed propath is already reparsed inside updateProject, so this avoids parsing twice.
	 */
	@Override
	public final void initializeProject(final IProject project, final List<String[]> propathEntries)
	{
		final OedtSourceProject sourceProject= fModel.getProject(project);
		if((sourceProject == null) || fParser.isParserNull())
		{
			return;
		}

		final boolean skipDerivedFiles= OedtProjectPreferences.skipDerivedFiles();

		if(!updateProject(project, propathEntries))
		{
			final List<IOedtSourceFile> parseFiles= new ArrayList<>();

			final List<IOedtSourceFile> projectFiles= sourceProject.getElementProvider().getProjectFiles();

			// With auto-build on, or when the model already has files, only files with an empty
			// SHA are queued; for example, of three known files where one has an empty SHA, one is
			// queued. Otherwise the resources are scanned and every accepted file is queued,
			// skipping derived files when the preference asks for that.
			if(project.getWorkspace().isAutoBuilding() || !projectFiles.isEmpty())
			{
				for(final IOedtSourceFile sourceFile : projectFiles)
				{
					if(sourceFile.getSHA().isEmpty())
					{
						parseFiles.add(sourceFile);
					}
				}
			}
			else
			{
				final List<IFile> files= new OedtEclipseResourceVisitor().accept(project);
				for(final IFile file : files)
				{
					if(skipDerivedFiles && file.isDerived())
					{
						continue;
					}

					final OedtSourceFile sourceFile= fModel.createFile(file);
					if(sourceFile != null)
					{
						parseFiles.add(sourceFile);
					}
				}
			}

			// Super procedures are added to the batch whichever branch ran.
			parseFiles.addAll(sourceProject.getSuperProcedures());

			fParser.parseFiles(sourceProject, parseFiles);
		}
	}

	@Override
	public final void updateReferences(final IProject project)
	{
		final OedtSourceProject sourceProject= fModel.getProject(project);
		if((sourceProject == null) || fParser.isParserNull())
		{
			return;
		}

		final List<IOedtSourceFile> parseFiles= new ArrayList<>();

		final List<IOedtSourceFile> projectFiles= sourceProject.getElementProvider().getProjectFiles();
		for(final IOedtSourceFile sourceFile : projectFiles)
		{
			// Only files in EDITOR or FULL state are reparsed; files in any other state are left
			// as they are.
			if((sourceFile.getParseState() == EOedtParseState.EDITOR) ||
					(sourceFile.getParseState() == EOedtParseState.FULL))
			{
				parseFiles.add(sourceFile);
			}
		}

		fParser.parseFiles(sourceProject, parseFiles);
	}

	/**
	 * Returns true only when the propath update reports a change, after which all project files
	 * are parsed again. Returns false when nothing changed or when the project or parser is
	 * absent.
	 */
	@Override
	public final boolean updateProject(final IProject project, final List<String[]> propathEntries)
	{
		final OedtSourceProject sourceProject= fModel.getProject(project);
		if((sourceProject == null) || fParser.isParserNull())
		{
			return false;
		}

		if(sourceProject.getPropath().update(project, propathEntries))
		{
			final boolean skipDerivedFiles= OedtProjectPreferences.skipDerivedFiles();
			final List<IOedtSourceFile> sourceFiles= sourceProject.getElementProvider().getProjectFiles();
			// With no files in the model yet, the resources are scanned and the created files
			// parsed. Otherwise each known file is recreated so it is bound to the new propath,
			// and it keeps its previous parse state.
			if(sourceFiles.isEmpty())
			{
				final List<IFile> files= new OedtEclipseResourceVisitor().accept(project);
				for(final IFile file : files)
				{
					if(skipDerivedFiles && file.isDerived())
					{
						continue;
					}

					final OedtSourceFile sourceFile= fModel.createFile(file);
					if(sourceFile != null)
					{
						sourceFiles.add(sourceFile);
					}
				}

				fParser.parseFiles(sourceProject, sourceFiles);
			}
			else
			{
				// Every old file is removed before any file is recreated. The old objects in
				// sourceFiles are still read afterwards for their resource and parse state.
				for(final IOedtSourceFile sourceFile : sourceFiles)
				{
					fModel.removeFile(sourceFile.getResource());
				}

				final List<IOedtSourceFile> parseFiles= new ArrayList<>();

				for(final IOedtSourceFile sourceFile : sourceFiles)
				{
					final IOedtSourceFile newSourceFile= fModel.createFile(sourceFile.getResource());
					if(newSourceFile != null)
					{
						newSourceFile.setParseState(sourceFile.getParseState());

						/* Files open in an editor are marked as outdated */
						if(sourceFile.getParseState() == EOedtParseState.EDITOR)
						{
							fModel.fireEvent(new OedtSourceElementEvent(sourceFile, EOedtSourceElementEvent.OUTDATED));
						}

						parseFiles.add(newSourceFile);
					}
				}

				fParser.parseFiles(sourceProject, parseFiles);
			}

			return true;
		}

		return false;
	}

	/**
	 * Reparses every file the element provider lists, without filtering by state or hash.
	 */
	@Override
	public final void rebuildProject(final IProject project)
	{
		final IOedtSourceProject sourceProject= fModel.getProject(project);
		if((sourceProject == null) || fParser.isParserNull())
		{
			return;
		}

		final List<IOedtSourceFile> parseFiles= sourceProject.getElementProvider().getProjectFiles();

		fParser.parseFiles(sourceProject, parseFiles);
	}

	/**
	 * Removes the project from the model with false, saves the state of its files, then drops each
	 * file from the model. deleteProject does the same with true and also deletes state on disk.
	 */
	@Override
	public final void closeProject(final IProject project)
	{
		final OedtSourceProject sourceProject= fModel.removeProject(project, false);
		if((sourceProject == null) || fParser.isParserNull())
		{
			return;
		}

		final List<IOedtSourceFile> sourceFiles= sourceProject.getElementProvider().getProjectFiles();
		OedtSourceFileSerializer.saveProject(sourceProject, sourceFiles);

		for(final IOedtSourceFile sourceFile : sourceFiles)
		{
			fModel.removeFile(sourceFile.getResource());
		}
	}

	@Override
	public final void deleteProject(final IProject project)
	{
		final OedtSourceProject sourceProject= fModel.removeProject(project, true);
		if((sourceProject == null) || fParser.isParserNull())
		{
			return;
		}

		final List<IOedtSourceFile> sourceFiles= sourceProject.getElementProvider().getProjectFiles();
		OedtSourceFileSerializer.saveProject(sourceProject, sourceFiles);

		for(final IOedtSourceFile sourceFile : sourceFiles)
		{
			fModel.removeFile(sourceFile.getResource());
		}

		// Deletes the state kept for the project under the model's state location, one file and
		// one directory both named after the project; either is skipped when it does not exist.
		IPath path= fModel.getStateLocation().append("/" + project.getName() + "_951.ln");
		File file= path.toFile();
		if(file.exists())
		{
			file.delete();
		}

		path= fModel.getStateLocation().append("/" + project.getName() + "/");
		file= path.toFile();
		if(file.exists())
		{
			OedtFile.deleteDirectory(file);
		}
	}

	/* Helper */

	private List<String[]> getPropathEntries(final IProject project)
	{
		// Returns an empty list when no .propath file is found or when reading it throws, because
		// the catch leaves the initial empty list in place.
		List<String[]> propathEntries= new ArrayList<>();

		try
		{
			final SAXParserFactory factory= SAXParserFactory.newInstance();
			// External general and parameter entities are turned off, so the parser does not fetch
			// outside resources named in the file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final SAXParser parser= factory.newSAXParser();
			final OedtPropathDefaultHandler handler= new OedtPropathDefaultHandler();

			// The project's own .propath is used first. The one under .sharedavm in the workspace
			// root is used only when the project has none and the root has a location.
			File propathFile= project.getLocation().append("/.propath").toFile();
			if(!propathFile.exists())
			{
				final IPath workspaceLocation= fModel.getWorkspaceRoot().getLocation();
				if((workspaceLocation != null))
				{
					propathFile= workspaceLocation.append("/.sharedavm/.propath").toFile();
				}
			}

			if(propathFile.exists())
			{
				parser.parse(propathFile, handler);
				propathEntries= handler.fEntries;
			}
		}
		catch(final Exception x)
		{
		}

		return propathEntries;
	}

	/* Helper Classes */

	private static class OedtPropathDefaultHandler
	extends DefaultHandler
	{
		/**
		 * Entries in document order, each a four-element array of kind, path, excluding and
		 * includeTooling.
		 */
		List<String[]> fEntries= new ArrayList<>();

		/**
		 * Matches propathentry elements by qualified name, ignoring case. Entries that lack kind,
		 * or have no path or an empty path, are dropped, and a missing excluding or includeTooling
		 * becomes an empty string. For example, kind="src" path="lib" gives {"src","lib","",""}.
		 */
		@Override
		public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
		{
			if(!qName.equalsIgnoreCase("propathentry"))
			{
				return;
			}

			final String kind= attributes.getValue("kind");
			final String path= attributes.getValue("path");
			String excluding= attributes.getValue("excluding");
			String includeTooling= attributes.getValue("includeTooling");

			if((kind == null) || (path == null) || path.isEmpty())
			{
				return;
			}

			if(excluding == null)
			{
				excluding= "";
			}

			if(includeTooling == null)
			{
				includeTooling= "";
			}

			fEntries.add(new String[] {kind, path, excluding, includeTooling});
		}
	}

	/* Getter & Setter */

	public final OedtSourceModel getModel()
	{
		return fModel;
	}
}
