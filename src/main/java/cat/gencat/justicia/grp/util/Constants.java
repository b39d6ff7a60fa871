package cat.gencat.justicia.grp.util;

/**
 * Constants del mòdul GRP
 */
public class Constants {

	/** Codi d'error d'una itineració automàtica per un error no controlat */
	public static final Integer ITINERACIO_AUTO_CODI_ERROR_DESCONEGUT = Integer.valueOf(-500);

	/** Codi d'error d'una itineració automàtica per un error de dades */
	public static final Integer ITINERACIO_AUTO_CODI_ERROR_DADES = Integer.valueOf(-1);
}
