/*
 * Substitut de la utilitat de log de la llibreria comuna (no disponible aquí):
 * les crides estàtiques que fa el mòdul, escrites amb commons-logging.
 */
package es.tsystems.common.model.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogUtil {

	private static Log log(Object origen) {
		return LogFactory.getLog(origen == null ? LogUtil.class : origen.getClass());
	}

	public static void error(Object origen, String missatge) {
		log(origen).error(missatge);
	}

	public static void error(Object origen, Throwable t) {
		log(origen).error(t.getMessage(), t);
	}

	public static void info(Object origen, String missatge) {
		log(origen).info(missatge);
	}

	public static void debug(Object origen, String missatge) {
		log(origen).debug(missatge);
	}

	public static void printaException(Exception e) {
		LogFactory.getLog(LogUtil.class).error(e.getMessage(), e);
	}
}
