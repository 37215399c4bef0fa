/*
 * Horizontal crumb row that wraps DepartmentDirAdapter. setData pushes the root crumb, showing its
 * full name. The public pushDir derives the parent id from a comma-separated path before pushing.
 * Crumb taps are forwarded to the lambda given to setDepartmentClickListener.
 */
package com.dortefen.mobile.plugin.contact.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mobile.plugin.contact.bean.select.ContactDepartmentDirModel
import com.dortefen.mobile.plugin.contact.bean.select.ContactDepartmentModel
import com.dortefen.mobile.plugin.contact.select.R

class DepartmentDirView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), DepartmentDirAdapter.OnItemClickListener {

    private val mDepartmentDirAdapter = DepartmentDirAdapter(this)
    /**
     * lateinit: a crumb tap before setDepartmentClickListener is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDepartmentClickListener:  (String) -> Unit

    init {
        init(getContext())
    }

    private fun init(context: Context){
        LayoutInflater.from(context).inflate(R.layout.contact_list_department_dir, this)
        findViewById<RecyclerView>(R.id.departmentRecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.departmentRecyclerView).adapter = mDepartmentDirAdapter
    }

    private fun pushDir(department: ContactDepartmentDirModel) {
        mDepartmentDirAdapter.pushDir(department)
    }

    override fun onDeptItemClick(departmentId: String) {
        mDepartmentClickListener.invoke(departmentId)
    }

    internal fun popDir(): ContactDepartmentDirModel = mDepartmentDirAdapter.popDir()

    internal fun setData(firstDepartment: ContactDepartmentDirModel) {
        // The root crumb shows the full department name and stores an empty parent path.
        pushDir(firstDepartment.copy(
            departname = firstDepartment.departfullname,
            parentidpath = ""
        ))
    }

    fun setDepartmentClickListener(setListener: (departmentId: String) -> Unit){
        mDepartmentClickListener = setListener
    }

    fun pushDir(department: ContactDepartmentModel) {
        // Takes the second-to-last path segment: "1,5,9" splits to ["1","5","9"], dropping the
        // last leaves ["1","5"], so the result is "5". A path with one segment leaves an empty
        // list, and last() throws NoSuchElementException.
        val parentId = department.deptPath.split(",").dropLast(1).last()
        val modelDepartment = ContactDepartmentDirModel(
            id = department.id,
            departname = department.deptName,
            departfullname = department.departfullname,
            parentidpath = parentId
        )
        mDepartmentDirAdapter.pushDir(modelDepartment)
        findViewById<RecyclerView>(R.id.departmentRecyclerView).smoothScrollToPosition(mDepartmentDirAdapter.itemCount)
    }
}
