// Stand-in for the Bukkit API's PluginManager: keeps the event handlers that plug-ins register.
package org.bukkit.plugin;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hands each event to the registered handlers, lowest priority first.
 */
public class PluginManager
{
    private record Handler( EventPriority priority, Listener listener, Method method )
    {
    }

    private final List<Handler> handlers = new ArrayList<Handler>();
    private final PrintStream out;

    public PluginManager( PrintStream out )
    {
        this.out = out;
    }


    /**
     * Registers every @EventHandler method of the listener.
     */
    public void registerEvents( Listener listener, JavaPlugin plugin )
    {
        for ( Method method : listener.getClass().getMethods() )
        {
            EventHandler annotation = method.getAnnotation( EventHandler.class );
            if ( annotation != null )
            {
                // A plug-in's listener is often an anonymous class, which is not public.
                method.setAccessible( true );
                handlers.add( new Handler( annotation.priority(), listener, method ) );
            }
        }
        handlers.sort( Comparator.comparing( Handler::priority ) );
    }


    /**
     * Runs every handler that takes this event's type; one that throws is reported and skipped.
     */
    public void callEvent( Object event )
    {
        for ( Handler handler : handlers )
        {
            if ( handler.method().getParameterTypes()[0].isInstance( event ) )
            {
                try
                {
                    handler.method().invoke( handler.listener(), event );
                }
                catch ( ReflectiveOperationException e )
                {
                    out.println( "Could not pass " + event.getClass().getSimpleName() + ": "
                        + ( e.getCause() == null ? e : e.getCause() ) );
                }
            }
        }
    }
}
