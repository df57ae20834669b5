/*
 * Runs a three-step dialog on the main frame: first pick a repository entry of type "data", then a
 * regression step, then an evaluation step built on the regression step. readDataSet loads the
 * chosen entry as an ExampleSet through a RepositorySource operator, so it depends on the first
 * step holding a location. Closing the dialog stops the evaluation step's threads first. exception
 * reports an error in a message box and then closes the dialog.
 */
package de.dfki.madm.paren.gui.wizard;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.gui.RapidMinerGUI;
import com.rapidminer.gui.tools.dialogs.wizards.AbstractWizard;
import com.rapidminer.gui.tools.dialogs.wizards.dataimport.RepositoryLocationSelectionWizardStep;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.io.RepositorySource;
import com.rapidminer.repository.Entry;
import com.rapidminer.repository.RepositoryLocation;
import com.rapidminer.tools.OperatorService;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The steps for the regression creation
 */
public class AutomaticSystemConstructionWizard extends AbstractWizard {

	private static final long serialVersionUID = -9216872460213893764L;

	public RepositoryLocationSelectionWizardStepOwn dataSetRepositoryLocationStep = new RepositoryLocationSelectionWizardStepOwn("data",
			"select_repository_location_read", this , null , null );

	public RegressionWizardStep regressionWizardStep = new RegressionWizardStep( "regression", this);
	/**
	 * Declared after regressionWizardStep so that field is already set when it is passed here,
	 * because field initializers run in textual order.
	 */
	public EvaluateWizardStep evaluateWizardStep = new EvaluateWizardStep( "evaluate", regressionWizardStep, this);

	public AutomaticSystemConstructionWizard(String i18nKey , Object ... i18nArgs ) {
		super(RapidMinerGUI.getMainFrame() , i18nKey , i18nArgs );
		
		// The order of addStep calls fixes the order of pages the user steps through.
		addStep(dataSetRepositoryLocationStep);
		addStep(regressionWizardStep);
		addStep(evaluateWizardStep);
		layoutDefault();
	}

	public String getDataSetRepositoryLocation(){
		return dataSetRepositoryLocationStep.getRepositoryLocation(); 
	}
	public ExampleSet readDataSet() throws OperatorCreationException, OperatorException{
            RepositorySource inputOperator = OperatorService.createOperator(RepositorySource.class);
            // The operator reads whatever location the first step holds at call time; it is not
            // checked again here.
            inputOperator.setParameter("repository_entry", dataSetRepositoryLocationStep.getRepositoryLocation());
            return (ExampleSet) inputOperator.read();
	}
	/**
	 * Location step that lets the wizard go on only when the selected entry exists and its type
	 * equals the given type, for example "data" for the first step.
	 */
	class RepositoryLocationSelectionWizardStepOwn extends RepositoryLocationSelectionWizardStep{

		private String type;

		public RepositoryLocationSelectionWizardStepOwn(String type, String i18nKey,
				AbstractWizard parent, RepositoryLocation location, String addition) {
			super(i18nKey, parent, location, addition);
			this.type = type;
		}

		@Override
		protected boolean canProceed() {
			try {
				
			String entryPath = getRepositoryLocation();
			// An empty path blocks proceeding; a null path throws here instead, and the catch
			// below turns that into false as well.
			if (entryPath.isEmpty()) { return false; };
			Entry entry = new RepositoryLocation(getRepositoryLocation()).locateEntry();
			if (entry == null) { return false; };
			return entry.getType().equals(type);
			} catch (Exception e){
				e.printStackTrace();
				return false;
			}
		}
	}
	@Override
	public void dispose(){
            // The evaluation threads are stopped before the window itself is released.
            evaluateWizardStep.stopThreads();
		System.gc();
		super.dispose();
	}
    public void exception(Exception e){

	e.printStackTrace();
	JOptionPane.showMessageDialog(new JFrame(),e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); 
	dispose();

	}
}
