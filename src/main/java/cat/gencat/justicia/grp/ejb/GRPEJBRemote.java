package cat.gencat.justicia.grp.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Interf&iacute;cie remota de l'EJB del GRP amb els processos cronificats que criden els batch.
 */
public interface GRPEJBRemote extends EJBObject {

	/**
	 * Envia els Requeriments.
	 * 
	 * @return Codi de retorn del proces.
	 * @throws RemoteException Error en la crida remota.
	 */
	int realitzarEnviamentViaProcesCronificat() throws RemoteException;

	/**
	 * Cessa els Requeriments.
	 * 
	 * @return Codi de retorn del proces.
	 * @throws RemoteException Error en la crida remota.
	 */
	int realitzarCessamentReqViaProcesCronificat() throws RemoteException;

	/**
	 * Reintenta els cessaments a Temis incomplets.
	 * 
	 * @return Codi de retorn del proces.
	 * @throws RemoteException Error en la crida remota.
	 */
	int reintentarCessamentT2ViaProcesCron() throws RemoteException;

	/**
	 * Fa la itineraci&oacute; autom&agrave;tica dels Requeriments.
	 * 
	 * @return Codi de retorn del proces.
	 * @throws RemoteException Error en la crida remota.
	 */
	int realitzarItineracioAutomaticaViaProcesCronificat() throws RemoteException;

	/**
	 * Fa les validacions autom&agrave;tiques.
	 * 
	 * @return Codi de retorn del proces.
	 * @throws RemoteException Error en la crida remota.
	 */
	int procesAutomaticValidacio() throws RemoteException;

	/**
	 * Quadra els Requeriments.
	 * 
	 * @return Codi de retorn del proces.
	 * @throws RemoteException Error en la crida remota.
	 */
	int realitzarQuadramentViaProcesCronificat() throws RemoteException;

	/**
	 * Reenvia els Requeriments amb errors d'enviament de comunicacions.
	 * 
	 * @return Codi de retorn del proces.
	 * @throws RemoteException Error en la crida remota.
	 */
	int realitzarReenviamentComunicacionsAmbErrorsViaProcesCronificat() throws RemoteException;
}
