/*
 * Clones the remote repository at UrlGit into the local folder RutaLocal.
 */
package EvmeLia;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;

public class GitControl {
    
    private String RutaLocal;
    private String UrlGit;

    public GitControl(String RutaLocal, String UrlGit) {
        this.RutaLocal = RutaLocal;
        this.UrlGit = UrlGit;
    }
    
    public void cloneRepo() throws GitAPIException {
        // The Git handle returned by call() is closed at once; failures raise GitAPIException.
        Git.cloneRepository().setURI(UrlGit).setDirectory(new File(RutaLocal)).call().close();
    }
}
