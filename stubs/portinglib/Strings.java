/*
 * Stand-in for the porting library's string table access, which no registry serves: it reads
 * the program's table, strings.properties on the classpath, once.
 */
package portinglib;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class Strings
{
    private static Properties table;
    
    public static String get(int id)
    {
        if (table == null)
        {
            table = new Properties();
            try (Reader in = new InputStreamReader(Strings.class.getResourceAsStream("/strings.properties"), StandardCharsets.UTF_8))
            {
                table.load(in);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        return table.getProperty(Integer.toString(id));
    }
}
