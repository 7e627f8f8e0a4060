package cat.gencat.justicia.grp.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Interf&iacute;cie home remota de l'EJB del GRP.
 */
public interface GRPEJBRemoteHome extends EJBHome {

	/**
	 * Crea l'EJB remot.
	 * 
	 * @return La interf&iacute;cie remota de l'EJB.
	 * @throws CreateException Error en crear l'EJB.
	 * @throws RemoteException Error en la crida remota.
	 */
	GRPEJBRemote create() throws CreateException, RemoteException;
}
