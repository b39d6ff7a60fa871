/*
 * Substitut de l'excepció de negoci de la llibreria comuna (no disponible aquí):
 * una excepció comprovada que porta una clau de missatge i les propietats dels seus detalls.
 */
package cat.gencat.justicia.common.util;

import java.util.HashMap;
import java.util.Map;

public class JusticiaBusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	private final ExceptionDetails exceptionDetails;

	public JusticiaBusinessException(Throwable causa, String key, String nivell) {
		this(causa, key, nivell, null, null);
	}

	public JusticiaBusinessException(Throwable causa, String key, String nivell, String missatge, Map properties) {
		super(missatge != null ? missatge : key, causa);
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
