/*
 * An empty public class with no fields, methods or behavior.
 */
package mobi.melmebex.sync;

public class StartSync 
{
}
