/*
 * Sends one requirement tràmit to Mossos as a small XML message and records the outcome. When no
 * communication is given, a new one is created in state 'PE'. The message is then sent and stored
 * as that communication's document. Finally the communication and the tràmit both get a success or
 * failure state, and the error text is returned instead of thrown.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.extern.ClientMossos;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;

import es.tsystems.common.model.util.LogUtil;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Enviament dels tràmits dels requeriments a Mossos
 */
public class EnviamentRequerimentBO extends JdbcDaoSupport {

	private RequerimentsBO requerimentsBO;
	private ClientMossos clientMossos;

	public void setRequerimentsBO(RequerimentsBO requerimentsBO) {
		this.requerimentsBO = requerimentsBO;
	}

	public void setClientMossos(ClientMossos clientMossos) {
		this.clientMossos = clientMossos;
	}

	/**
	 * Envia el tràmit a Mossos amb la comunicació indicada (-1 per una de nova)
	 * @return "" si s'ha enviat, el text de l'error si no
	 */
	public String realitzarEnviamentRequeriment(long idRequeriment, long idTramitReq, String tipusTramit, long idComunicacio, String codiUsuari) throws JusticiaBusinessException {
		Grptbrequeriments req = requerimentsBO.obtenirRequeriment(idRequeriment);
		// -1 asks for a new row: the FINAL TABLE form inserts it in state 'PE' and returns its
		// generated id in one statement. Any other value reuses that communication, as the resend
		// path does.
		if (idComunicacio == -1) {
			idComunicacio = getJdbcTemplate().queryForObject("SELECT ID_COMUNICACIO FROM FINAL TABLE (INSERT INTO GRPTBCOMUNICACIONS "
					+ "(ID_REQUERIMENT, ID_TRAMIT_REQ, CODI_TIPUS_TRAMIT_REQ, ID_ESTAT_COMUNICACIO, CODI_USUARI) VALUES (?, ?, ?, 'PE', ?))",
					Long.class, idRequeriment, idTramitReq, tipusTramit, codiUsuari);
		}
		// Only the procedure code and the tràmit type pass through escapar; the other values go in
		// as their string form. A null Temis id becomes an empty element.
		String missatge = "<Requeriment><IdComunicacio>" + idComunicacio + "</IdComunicacio><IdRequeriment>" + idRequeriment + "</IdRequeriment><IdRequerimentTemis>"
				+ (req.getIdRequerimentTemis() == null ? "" : req.getIdRequerimentTemis()) + "</IdRequerimentTemis><IdUnitat>"
				+ req.getIdUnitat() + "</IdUnitat><CodiProcediment>" + escapar(req.getCodiProcediment()) + "</CodiProcediment><NumProcediment>"
				+ req.getNumProcediment() + "</NumProcediment><AnyProcediment>" + req.getAnyProcediment() + "</AnyProcediment><IdTramitReq>"
				+ idTramitReq + "</IdTramitReq><CodiTipusTramitReq>" + escapar(tipusTramit) + "</CodiTipusTramitReq></Requeriment>";
		String error = "";
		// Any exception from the send or from storing the document is caught and turned into the
		// returned text, so the state updates below always run.
		try {
			LogUtil.info(this, "Requeriment " + idRequeriment + " enviat a Mossos amb el rebut " + clientMossos.enviar(missatge));
			getJdbcTemplate().update("INSERT INTO GRPTBDOCUMENTS_COM (ID_COMUNICACIO, DOCUMENT) VALUES (?, ?)", idComunicacio, missatge);
		} catch (Exception e) {
			error = "Error en l'enviament a Mossos del tràmit " + idTramitReq + ": " + e.getMessage();
		}
		// An empty error means success: the communication becomes 'OK' with DESC_ERROR NULL and
		// the tràmit gets state '8'. Otherwise the communication becomes 'ER' with the text
		// stored, and the tràmit gets state '9'.
		getJdbcTemplate().update("UPDATE GRPTBCOMUNICACIONS SET ID_ESTAT_COMUNICACIO = ?, DESC_ERROR = ?, CODI_USUARI = ? "
				+ "WHERE ID_COMUNICACIO = ?", error.length() == 0 ? "OK" : "ER", error.length() == 0 ? null : error, codiUsuari, idComunicacio);
		getJdbcTemplate().update("UPDATE GRPTBTRAMITS_REQUERIMENTS SET ID_ESTAT_TRAMIT = ? WHERE ID_TRAMIT_REQ = ?",
				error.length() == 0 ? "8" : "9", idTramitReq);
		return error;
	}

	public String realitzarReenviamentRequerimentAmbErrorsCom(long idRequeriment, long idTramitReq, String tipusTramit, long idComunicacio, String codiUsuari) throws JusticiaBusinessException {
		return realitzarEnviamentRequeriment(idRequeriment, idTramitReq, tipusTramit, idComunicacio, codiUsuari);
	}

	private static String escapar(String valor) {
		// & is replaced first so the entities added afterwards are not escaped again; for example
		// "A<B&C" becomes "A&lt;B&amp;C". null gives an empty string.
		return valor == null ? "" : valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
