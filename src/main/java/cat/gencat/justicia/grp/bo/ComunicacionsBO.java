package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.ext.Grptbcomunicacions;
import cat.gencat.justicia.grp.model.ext.GrptbdocumentsCom;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEMossosDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEEMossosRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRespostaCEERetornDocument;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Operacions sobre les comunicacions amb Mossos
 */
public class ComunicacionsBO extends JdbcDaoSupport {

	public void modificarComunicacio(Grptbcomunicacions comunicacio) {
		throw new UnsupportedOperationException("Pendent");
	}

	public void anularComunicacio(long idComunicacio, long idRequeriment, long idTramitReq, String codiTramit) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public Grptbcomunicacions obtenirDetallComunicacio(long idComunicacio) {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrptbdocumentsCom obtenirDocumentComunicacio(long idComunicacio) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public List<Object[]> obtenirJusComComunicacions(Map parametres) {
		throw new UnsupportedOperationException("Pendent");
	}

	public void anularComunicacionsUltimTramitReq(long idTramitReq) {
		throw new UnsupportedOperationException("Pendent");
	}

	public boolean existeixComunicacionsEstatErroni() {
		throw new UnsupportedOperationException("Pendent");
	}

	public List<Grptbcomunicacions> obtenirComunicacionsAmbErrorsCom() {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrpRespostaCEERetornDocument realitzarRespostaCEE(GrpRespostaCEEDocument respostaDoc, String codiUsuari) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrpRespostaCEEMossosRetornDocument realitzarRespostaCEEMossos(GrpRespostaCEEMossosDocument respostaDoc, String codiUsuari) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

}
