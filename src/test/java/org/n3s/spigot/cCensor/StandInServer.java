package org.n3s.spigot.cCensor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;

/**
 * Starts the stand-in server with cCensor loaded from the test class path, its data folder in the
 * given folder, and feeds it console lines.
 */
final class StandInServer
{
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Server server = new Server( new PrintStream( output, true, StandardCharsets.UTF_8 ) );
    private final File pluginsFolder;
    /** What the server printed as it started. */
    final List<String> startLog;

    StandInServer( File pluginsFolder )
        throws Exception
    {
        this.pluginsFolder = pluginsFolder;
        // The count is static and kept for the whole JVM; a real start begins at 0.
        cCensor.censoredCount = 0;
        server.load( getClass().getClassLoader(), pluginsFolder );
        startLog = type();
    }


    /**
     * Runs the lines and returns the lines the server printed since the last call.
     */
    List<String> type( String... lines )
    {
        for ( String line : lines )
        {
            server.handle( line );
        }
        List<String> printed = output.toString( StandardCharsets.UTF_8 ).lines().toList();
        output.reset();
        return printed;
    }


    /**
     * Stops the server: onDisable.
     */
    void stop()
    {
        server.stop();
    }


    /**
     * A file of the plug-in's data folder.
     */
    File file( String name )
    {
        return new File( pluginsFolder, "cCensor/" + name );
    }


    /**
     * A file of the plug-in's data folder as text.
     */
    String read( String name )
        throws IOException
    {
        return Files.readString( file( name ).toPath() );
    }
}
