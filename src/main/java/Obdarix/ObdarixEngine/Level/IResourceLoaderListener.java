package Obdarix.ObdarixEngine.Level;

/*
 * Interface that will be implemented by classes who want to be notified of
 * progress in reading the level definition resources.
 */
public interface IResourceLoaderListener {
	/**
	 * Progress is a percentage, and CResourceLoaderThread sends 100 on finish.
	 */
	void onLoadingProgress(int progress);
	void onLoadingFinished(Boolean bResult);
	void onLoadingCanceled();
}
