/*
 * Empty class with no members; despite its name, it does not extend Activity.
 */
package dalravex.idcard;

public class MainActivity{

}
