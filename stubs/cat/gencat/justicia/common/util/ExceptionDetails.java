/*
 * Substitut de l'objecte de detalls de l'excepció de negoci de la llibreria comuna (no disponible aquí).
 */
package cat.gencat.justicia.common.util;

import java.io.Serializable;
import java.util.Map;

public class ExceptionDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String errorCode;
	private final Map properties;

	public ExceptionDetails(String errorCode, Map properties) {
		this.errorCode = errorCode;
		this.properties = properties;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public Map getProperties() {
		return properties;
	}
}
