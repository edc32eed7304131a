/*
 * Loads one object of type T from a gzip-compressed XStream XML file and derives a name from the
 * file name. XStream is set to reject every type except null, primitives, String and any
 * Collection subtype, so a collection of strings such as the replay log can be read.
 */
package client;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.GZIPInputStream;

public class ReadCompressedReplay<T>
{
	private T data;
	private File file;
    private XStream xstream;

    public ReadCompressedReplay( String filename ) {
        this( new File( filename ) );
    }

	public ReadCompressedReplay( File file )
	{
		this.file = file;
		this.xstream = new XStream();
		this.xstream.addPermission( NoTypePermission.NONE );
		this.xstream.addPermission( NullPermission.NULL );
		this.xstream.addPermission( PrimitiveTypePermission.PRIMITIVES );
		this.xstream.allowTypeHierarchy( Collection.class );
		this.xstream.allowTypes( new Class[] { String.class } );
	}

    public String getNameFromFile()
    {
        String name = file.getName();
        // Returns the part of the name before the first "["; for "game[1].swarm" that is "game". A
        // name without "[" makes indexOf return -1 and substring throw.
        return name.substring(0, name.indexOf("["));
    }

	public T load()
	{   
		// Read compressed output from XStream; both streams are closed however the reading ends
		try ( InputStream fileInput = new FileInputStream( this.file ); InputStream input = new GZIPInputStream( fileInput ) )
		{
			// The cast is unchecked, so a file holding another type fails only where the caller
			// uses the result.
			this.data = (T) this.xstream.fromXML( input );
		}
		catch ( FileNotFoundException e )
		{
            System.out.println( e.getMessage() );
		}
		catch ( IOException e )
		{
            System.out.println( e.getMessage() );
		}

        // After a read error data keeps its earlier value, which is null if nothing was loaded
        // yet.
        return this.data;
    }
	
}
