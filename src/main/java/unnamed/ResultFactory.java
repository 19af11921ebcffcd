/*
 * Abstract source of Result objects; subclasses define how create builds one.
 */
package unnamed;

public abstract class ResultFactory
{
	public abstract Result create();
}
