/*
 * Stores one object as GZIP-compressed XML in a single file, using XStream for the XML mapping.
 * The object last loaded or passed in stays in a field, so save() writes back whatever load()
 * returned or save(T) supplied. Before anything is loaded or given, that field is null.
 */
package server.storage;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.StreamException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedXMLFileStorage<T> implements Storage<T> {
/* INSTANZ-VARIABLEN */
	private T data;
	private File file;
	private XStream xstream;

/* METHODEN */
	public CompressedXMLFileStorage(String filename) {
		// Colons and spaces become underscores, so "Cup 1:2" is stored as "Cup_1_2".
		this(new File(filename.replace(":","_").replace(" ","_")));
	}

	public CompressedXMLFileStorage(File file) {
		this.file = file;
		this.xstream = new XStream();
	}

	public String getNameFromFile() {
		String name = this.file.getName();
		// Cuts the name at the first "_[", so "Final_[3].swarm" yields "Final"; a name without it
		// comes back whole.
		return (name.indexOf("_[") >= 0) ? name.substring(0,name.indexOf("_[")) : name;
	}

	public File getFile() {
		return this.file;
	}

	@Override
	public T load() {
		// Both streams are closed however the reading ends.
		try (InputStream fileInput = new FileInputStream(this.file); InputStream input = new GZIPInputStream(fileInput)) {
			this.data = (T)this.xstream.fromXML(input);
		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
			System.err.println(this.file + " is no valid gzipped file.");
		} catch (StreamException ex) {
			System.err.println(this.file + " is no valid gzipped file.");
		}
		// A missing or unreadable file returns the object held before, which is null at first.
		return this.data;
	}

	@Override
	public boolean save() {
		try (OutputStream fileOutput = new FileOutputStream(this.file); OutputStream output = new GZIPOutputStream(fileOutput)) {
			this.xstream.toXML(this.data, output);
			output.flush();
			// Closing the GZIP stream writes its trailer, so the file is complete before true is
			// returned.
			output.close();
			return true;
		} catch (FileNotFoundException ex) {
			Logger.getLogger(CompressedXMLFileStorage.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		} catch (IOException ex) {
			Logger.getLogger(CompressedXMLFileStorage.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
	}

	@Override
	public boolean save(T data) {
		this.data = data;
		return this.save();
	}
}
