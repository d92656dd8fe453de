/*
 * Holds one code/value pair of string parameters; both start null and change only through the
 * setters.
 */
package sts;

public class ParametroSTS {
	
    private String codParametroSTS;
    private String valorParametroSTS;
    
	public String getCodParametroSTS() {
		return codParametroSTS;
	}
	public void setCodParametroSTS(String codParametroSTS) {
		this.codParametroSTS = codParametroSTS;
	}
	public String getValorParametroSTS() {
		return valorParametroSTS;
	}
	public void setValorParametroSTS(String valorParametroSTS) {
		this.valorParametroSTS = valorParametroSTS;
	}

}
