package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.extern.ClientTemis;
import cat.gencat.justicia.grp.model.co.MigracioHelper;
import cat.gencat.justicia.grp.model.ext.Grptbrequeriments;
import cat.gencat.justicia.grp.model.ext.GrptbtramitsRequeriments;
import cat.gencat.justicia.grp.model.ext.Grpvwprocediments;
import cat.gencat.justicia.grp.model.ext.TraParatbparaUnitat;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Operacions dels requeriments relacionades amb Temis
 */
public class TemisBO extends JdbcDaoSupport {

	private TramitsRequerimentsBO tramitsRequerimentsBO;
	private ClientTemis clientTemis;

	public void setClientTemis(ClientTemis clientTemis) {
		this.clientTemis = clientTemis;
	}

	public void setTramitsRequerimentsBO(TramitsRequerimentsBO tramitsRequerimentsBO) {
		this.tramitsRequerimentsBO = tramitsRequerimentsBO;
	}

	public Grptbrequeriments obtenirGrptbrequerimentPerIdTemis(long idRequerimentTemis) throws JusticiaBusinessException {
		List<Grptbrequeriments> llista = getJdbcTemplate().query(
				"SELECT * FROM GRPTBREQUERIMENTS WHERE ID_REQUERIMENT_TEMIS = ? ORDER BY ID_REQUERIMENT DESC",
				RequerimentsBO.MAPEJADOR_REQUERIMENT, idRequerimentTemis);
		if (llista.isEmpty()) {
			throw new JusticiaBusinessException(null, "grp.error.requerimentTemisNoTrobat", "2",
					"No existeix cap requeriment amb l'identificador de Temis " + idRequerimentTemis, null);
		}
		return llista.get(0);
	}

	public GrptbtramitsRequeriments obtenirUltimTramit(long idRequeriment) {
		return tramitsRequerimentsBO.obtenirUltimTramit(idRequeriment);
	}

	public String realitzarDesencriptacio(String valorEncriptat) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public TraParatbparaUnitat realitzarParalelismeUnitat(int codiUnitatTemis) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public String realitzarConversioCodiOrganTemisToEjcat(long idOrgan) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public String realitzarConversioCodiProcedimentTemisToEjcat(String codiTipusUnitatFun, String codiProcediment) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public long realitzarValidacioTramitTemis(String idRequerimentTemis, String indAccio, List idTramitTemis) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public String consultaValidesEstatTramit(String codiTipusTramit, String idRequeriment) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public Map<String, Object> realitzarGestioReqTemis(String indAccio, long idRequerimentTemis, List idTramitTemis, String usuari,
			String idUnitat, String validarIds, boolean esContinuar, boolean modificarDades, String idiomaSessio,
			boolean esContinuarCoincident, short idTipusRequeriment, int numProcediment, short anyProcediment,
			String codiProcediment, String codiTipusEntitat) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void anularDeleteRequeriment(long idRequeriment, String idUnitat, String codiUsuari) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public boolean existeixRequerimentTemis(Map parametres) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public MigracioHelper modificarRequerimentTemis2(MigracioHelper migHelper, String ambit, String indVido, String usuari,
			String matricula) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public Grpvwprocediments obtenirDetallProcediment(String codiProcediment, String codiIdioma) {
		throw new UnsupportedOperationException("Pendent");
	}

	public void realitzarCessamentReq(Grptbrequeriments requeriment, String motiu) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public void realitzarCessamentRequerimentTEMIS(long idRequeriment, Long idRequerimentTemis) throws JusticiaBusinessException {
		try {
			clientTemis.cessarRequeriment(idRequerimentTemis);
		} catch (RemoteException e) {
			getJdbcTemplate().update("MERGE INTO GRPTBREQS_PENDENTS_CESSAR_T2 (ID_REQUERIMENT, ID_REQUERIMENT_TEMIS) KEY (ID_REQUERIMENT) "
					+ "VALUES (?, ?)", idRequeriment, idRequerimentTemis);
			throw new JusticiaBusinessException(e, "grp.temis.error.cessament", "2",
					"Temis no ha cessat el requeriment " + idRequeriment + ": " + e.getMessage(), null);
		}
		getJdbcTemplate().update("DELETE FROM GRPTBREQS_PENDENTS_CESSAR_T2 WHERE ID_REQUERIMENT = ?", idRequeriment);
	}
}
