/*
 * Stand-in of the business exception of the common library (not available here):
 * a checked exception that carries a message key, a level and the properties of its details.
 */
package cat.gencat.justicia.common.util;

import java.util.HashMap;
import java.util.Map;

public class JusticiaBusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String nivell;
	private final ExceptionDetails exceptionDetails;

	public JusticiaBusinessException(Throwable causa, String key, String nivell) {
		this(causa, key, nivell, null, null);
	}

	public JusticiaBusinessException(Throwable causa, String key, String nivell, String missatge, Map properties) {
		super(missatge != null ? missatge : key, causa);
		this.nivell = nivell;
		Map<Object, Object> propietats = new HashMap<Object, Object>();
		if (properties != null) {
			propietats.putAll(properties);
		}
		if (missatge != null) {
			propietats.put("missatge", missatge);
		}
		this.exceptionDetails = new ExceptionDetails(key, propietats);
	}

	public String getKey() {
		return exceptionDetails.getErrorCode();
	}

	public ExceptionDetails getExceptionDetails() {
		return exceptionDetails;
	}
}
