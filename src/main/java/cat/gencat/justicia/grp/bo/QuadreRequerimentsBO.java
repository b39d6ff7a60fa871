/*
 * Compares the requirement states listed in an FTP file with GRPTBREQUERIMENTS and records each
 * run in GRPTBQUADRAMENT_AUDITORIA. One GrptbquadramentAuditoria object passes between the steps
 * and collects their state: the newest file name and whether it was already loaded, the generated
 * audit id, the downloaded text and the result summary. The file and its result are stored in the
 * document store, and a mail reports the outcome. Each FTP operation opens its own connection and
 * closes it in a finally block.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.extern.MagatzemDocumental;
import cat.gencat.justicia.grp.model.ext.GrptbquadramentAuditoria;

import es.tsystems.common.model.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Quadrament d'auditoria dels requeriments de Mossos amb els del GRP: Mossos deixa al servidor FTP
 * un fitxer amb una línia "idRequeriment;idEstatRequeriment" per requeriment.
 */
public class QuadreRequerimentsBO extends JdbcDaoSupport {

	private static final String CARPETA_DOCUMENTS = "quadrament";

	private ParametresBO parametresBO;
	private MagatzemDocumental magatzemDocumental;
	/** Envia els correus del GRP */
	private ItineracionsBO itineracionsBO;
	private String ftpHost;
	private int ftpPort;
	private String ftpUsuari;
	private String ftpPassword;
	private String ftpCarpeta;

	public void setParametresBO(ParametresBO parametresBO) {
		this.parametresBO = parametresBO;
	}

	public void setMagatzemDocumental(MagatzemDocumental magatzemDocumental) {
		this.magatzemDocumental = magatzemDocumental;
	}

	public void setItineracionsBO(ItineracionsBO itineracionsBO) {
		this.itineracionsBO = itineracionsBO;
	}

	public void setFtpHost(String ftpHost) {
		this.ftpHost = ftpHost;
	}

	public void setFtpPort(int ftpPort) {
		this.ftpPort = ftpPort;
	}

	public void setFtpUsuari(String ftpUsuari) {
		this.ftpUsuari = ftpUsuari;
	}

	public void setFtpPassword(String ftpPassword) {
		this.ftpPassword = ftpPassword;
	}

	public void setFtpCarpeta(String ftpCarpeta) {
		this.ftpCarpeta = ftpCarpeta;
	}

	public GrptbquadramentAuditoria obtenirFitxerQuadramentFTP() throws JusticiaBusinessException {
		GrptbquadramentAuditoria quadrament = new GrptbquadramentAuditoria();
		FTPClient ftp = connectar();
		try {
			FTPFile darrer = null;
			for (FTPFile fitxer : ftp.listFiles(ftpCarpeta)) {
				// Keeps the file with the latest timestamp; because after is strict, the first
				// file listed wins when timestamps are equal.
				if (fitxer.isFile() && (darrer == null || fitxer.getTimestamp().after(darrer.getTimestamp()))) {
					darrer = fitxer;
				}
			}
			// With no file, nomFitxer stays null, and crearEnviamentMail reports this as nothing
			// to load.
			if (darrer != null) {
				quadrament.setNomFitxer(darrer.getName());
				// A name already registered in a state other than ERR marks the file as discarded,
				// so a failed earlier run does not block reloading it.
				quadrament.setDescartat(obtenirFitxersQuadrament().contains(darrer.getName()));
			}
			return quadrament;
		} catch (IOException e) {
			throw errorFtp(e);
		} finally {
			desconnectar(ftp);
		}
	}

	public void altaQuadramentAuditoria(GrptbquadramentAuditoria quadrament) {
		quadrament.setIdEstat("INI");
		// SELECT from FINAL TABLE (INSERT ...) returns the generated ID_QUADRAMENT in the same
		// statement; the later state and result updates find the row by this id.
		quadrament.setIdQuadrament(getJdbcTemplate().queryForObject("SELECT ID_QUADRAMENT FROM FINAL TABLE (INSERT INTO "
				+ "GRPTBQUADRAMENT_AUDITORIA (NOM_FITXER, ID_ESTAT) VALUES (?, ?))", Long.class, quadrament.getNomFitxer(), quadrament.getIdEstat()));
	}

	public void modificarQuadramentAuditoria(GrptbquadramentAuditoria quadrament, String idEstat) {
		quadrament.setIdEstat(idEstat);
		getJdbcTemplate().update("UPDATE GRPTBQUADRAMENT_AUDITORIA SET ID_ESTAT = ? WHERE ID_QUADRAMENT = ?", idEstat, quadrament.getIdQuadrament());
	}

	public void obtenirFitxerQuadrament(GrptbquadramentAuditoria quadrament) throws JusticiaBusinessException {
		FTPClient ftp = connectar();
		try {
			ByteArrayOutputStream contingut = new ByteArrayOutputStream();
			// retrieveFile returns false instead of throwing when the transfer fails, so the
			// failure is turned into an IOException and follows the FTP error path.
			if (!ftp.retrieveFile(ftpCarpeta + "/" + quadrament.getNomFitxer(), contingut)) {
				throw new IOException("No s'ha pogut llegir el fitxer " + quadrament.getNomFitxer() + ": " + ftp.getReplyString());
			}
			quadrament.setContingut(contingut.toString("UTF-8"));
		} catch (IOException e) {
			throw errorFtp(e);
		} finally {
			desconnectar(ftp);
		}
	}

	public void docPujadaDocumentQuadre(GrptbquadramentAuditoria quadrament) throws JusticiaBusinessException {
		desarDocument(quadrament.getNomFitxer(), quadrament.getContingut());
	}

	public void validarICarregarQuadrament(GrptbquadramentAuditoria quadrament) throws JusticiaBusinessException {
		int coincidents = 0;
		StringBuilder desconeguts = new StringBuilder();
		StringBuilder diferents = new StringBuilder();
		int numDesconeguts = 0;
		int numDiferents = 0;
		// Needs contingut from obtenirFitxerQuadrament. Example: lines "12;1", "13;2", "" and
		// "99;1", where requirements 12 and 13 are in state 1 and 99 does not exist, give 1
		// coincident, 1 different " 13 (Mossos 2, GRP 1)" and 1 unknown " 99".
		String[] linies = quadrament.getContingut().split("\r?\n");
		for (int i = 0; i < linies.length; i++) {
			// Blank lines are skipped, but they still count in the line numbers reported for
			// errors.
			if (linies[i].trim().length() == 0) {
				continue;
			}
			String[] camps = linies[i].trim().split(";");
			// split drops trailing empty fields, so "12;" has one field and is rejected; only the
			// id is checked for digits, while the state is compared as text.
			if (camps.length != 2 || !camps[0].trim().matches("\\d+")) {
				// A malformed line stores the error as the result and stops the whole validation,
				// and the counts gathered so far are lost.
				desarResultat(quadrament, "Línia " + (i + 1) + " mal formada: " + linies[i]);
				throw new JusticiaBusinessException(null, "error.quadreRequeriments.linia", "4", quadrament.getResultat(), null);
			}
			// A digit run too long for a long makes Long.valueOf throw NumberFormatException.
			List<String> estats = getJdbcTemplate().queryForList("SELECT ID_ESTAT_REQUERIMENT FROM GRPTBREQUERIMENTS WHERE ID_REQUERIMENT = ?",
					String.class, Long.valueOf(camps[0].trim()));
			if (estats.isEmpty()) {
				numDesconeguts++;
				desconeguts.append(' ').append(camps[0].trim());
			} else if (!camps[1].trim().equals(estats.get(0))) {
				numDiferents++;
				diferents.append(' ').append(camps[0].trim()).append(" (Mossos ").append(camps[1].trim())
						.append(", GRP ").append(estats.get(0)).append(')');
			} else {
				coincidents++;
			}
		}
		desarResultat(quadrament, "Coincidents: " + coincidents + "\nAmb estat diferent: " + numDiferents + diferents
				+ "\nDesconeguts: " + numDesconeguts + desconeguts + "\n");
	}

	private void desarResultat(GrptbquadramentAuditoria quadrament, String resultat) {
		quadrament.setResultat(resultat);
		// The update reaches no row unless idQuadrament was set by altaQuadramentAuditoria.
		getJdbcTemplate().update("UPDATE GRPTBQUADRAMENT_AUDITORIA SET RESULTAT = ? WHERE ID_QUADRAMENT = ?", resultat, quadrament.getIdQuadrament());
	}

	public void docPujadaResultatQuadre(GrptbquadramentAuditoria quadrament) throws JusticiaBusinessException {
		desarDocument(quadrament.getNomFitxer() + ".resultat.txt", quadrament.getResultat());
	}

	public void crearEnviamentMail(GrptbquadramentAuditoria quadrament) {
		String text;
		// Chooses one of three texts: no file found, file already loaded, or the file name with
		// its state and result; a null result prints as empty.
		if (quadrament.getNomFitxer() == null) {
			text = "No hi ha cap fitxer de quadrament a carregar.";
		} else if (quadrament.isDescartat()) {
			text = "El fitxer " + quadrament.getNomFitxer() + " ja s'havia carregat i s'ha descartat.";
		} else {
			text = "Fitxer " + quadrament.getNomFitxer() + ", estat " + quadrament.getIdEstat() + "\n"
					+ (quadrament.getResultat() == null ? "" : quadrament.getResultat());
		}
		itineracionsBO.enviarMail("GRP: quadrament de requeriments amb Mossos", text);
	}

	public void consultarFitxersCaducats() throws JusticiaBusinessException {
		Calendar limit = Calendar.getInstance();
		// The cutoff is now minus DIES_FITXERS_QUADRAMENT days; with a value of 30, a file stamped
		// 31 days ago falls before limit. A non-numeric value throws NumberFormatException.
		limit.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(parametresBO.obtenirDetall("DIES_FITXERS_QUADRAMENT").getValorParam()));
		List<String> carregats = obtenirFitxersQuadrament();
		FTPClient ftp = connectar();
		try {
			for (FTPFile fitxer : ftp.listFiles(ftpCarpeta)) {
				// Only files already registered in a state other than ERR are deleted, so files
				// that were never loaded, or that failed, stay on the server whatever their age.
				if (fitxer.isFile() && fitxer.getTimestamp().before(limit) && carregats.contains(fitxer.getName())) {
					ftp.deleteFile(ftpCarpeta + "/" + fitxer.getName());
				}
			}
		} catch (IOException e) {
			throw errorFtp(e);
		} finally {
			desconnectar(ftp);
		}
	}

	public List<String> obtenirFitxersQuadrament() throws JusticiaBusinessException {
		// Rows in state ERR are left out, so their files count as not loaded; the list is ordered
		// by insertion id.
		return getJdbcTemplate().queryForList("SELECT NOM_FITXER FROM GRPTBQUADRAMENT_AUDITORIA WHERE NOM_FITXER IS NOT NULL AND ID_ESTAT <> 'ERR' "
				+ "ORDER BY ID_QUADRAMENT", String.class);
	}

	private void desarDocument(String nom, String contingut) throws JusticiaBusinessException {
		try {
			magatzemDocumental.desar(CARPETA_DOCUMENTS, nom, contingut.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new JusticiaBusinessException(e, "error.quadreRequeriments.document", "4", "No s'ha pogut desar " + nom, null);
		}
	}

	private FTPClient connectar() throws JusticiaBusinessException {
		FTPClient ftp = new FTPClient();
		try {
			ftp.connect(ftpHost, ftpPort);
			// A refused login is turned into an IOException so that it gets the same cleanup and
			// wrapping as a connection failure.
			if (!ftp.login(ftpUsuari, ftpPassword)) {
				throw new IOException("Accés refusat al servidor FTP");
			}
			// Passive mode has the client open the data connections; binary type keeps the bytes
			// unchanged until callers decode them as UTF-8.
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			return ftp;
		} catch (IOException e) {
			// Closes the half-open connection before rethrowing, because the caller never receives
			// the client and cannot close it.
			desconnectar(ftp);
			throw errorFtp(e);
		}
	}

	private void desconnectar(FTPClient ftp) {
		try {
			// Disconnect errors are only logged, so they never replace an exception that is
			// already leaving the caller's try block.
			if (ftp.isConnected()) {
				ftp.disconnect();
			}
		} catch (IOException e) {
			LogUtil.error(this, e);
		}
	}

	/**
	 * Returns the exception instead of throwing it, so callers write throw errorFtp(e) and the
	 * compiler sees that the branch ends.
	 */
	private static JusticiaBusinessException errorFtp(IOException e) {
		return new JusticiaBusinessException(e, "error.quadreRequeriments.ftp", "4", "Error amb el servidor FTP: " + e.getMessage(), null);
	}
}
