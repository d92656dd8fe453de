/*
 * Checked exception with an optional message and no fields of its own.
 */
package util;

public class CypherException extends Exception{
	private static final long serialVersionUID = 1L;
	
	public CypherException(){
		super();
	}
	public CypherException(String message){
		super(message);
	}
}
