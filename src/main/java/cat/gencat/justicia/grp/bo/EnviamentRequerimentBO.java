package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Enviament dels tràmits dels requeriments a Mossos
 */
public class EnviamentRequerimentBO extends JdbcDaoSupport {

	public String realitzarEnviamentRequeriment(long idRequeriment, long idTramitReq, String tipusTramit, long idComunicacio, String codiUsuari) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public String realitzarReenviamentRequerimentAmbErrorsCom(long idRequeriment, long idTramitReq, String tipusTramit, long idComunicacio, String codiUsuari) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

}
